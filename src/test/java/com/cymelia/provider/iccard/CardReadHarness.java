package com.cymelia.provider.iccard;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import jp.co.fujixerox.xcp.smartcardio.CardTerminal;
import jp.co.fujixerox.xcp.smartcardio.CardTerminals;
import jp.co.fujixerox.xcp.smartcardio.TerminalFactory;

/**
 * Does the device's part for the end-to-end card reads: opens the HID terminal, polls it,
 * sends the settings to port 9555 and types swipes on the reader; its own HTTP server
 * receives what is sent to the convenience-authentication server, and it keeps what the plug-in logs.
 */
public class CardReadHarness {
    /**
     * swipe waits until this long plus 100 ms after the first poll, so its keys fall after the
     * reads discarded at the start.
     */
    private static final long DISCARDED_MS = 5000L;

    public final CardTerminals terminals;
    public final List<String> logged = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Parent of the plug-in's class loggers, so records they log reach the handler added below.
     */
    private final Logger plugin = Logger.getLogger("com.cymelia");
    private final PipedOutputStream reader = new PipedOutputStream();
    private final BlockingQueue<String> requests = new LinkedBlockingQueue<String>();
    private final long started;

    public CardReadHarness(final Object params) throws Exception {
        // Must come before the first poll: the USBEndpoint stub takes System.in once, at its first
        // read, and never looks again.
        System.setIn(new PipedInputStream(reader));
        plugin.addHandler(new Handler() {
            public void publish(final LogRecord record) {
                logged.add(record.getMessage());
            }

            public void flush() {
            }

            public void close() {
            }
        });
        // Port 0 lets the system pick a free port, which the settings sent below then name.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            requests.add(read(exchange.getRequestBody()));
            // A length of -1 means the reply has no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        terminals = TerminalFactory.getInstance(HIDProvider.TYPE, params, new HIDProvider()).terminals();
        // Taken right before the first poll; swipe counts its wait from here.
        started = System.currentTimeMillis();
        ((CardTerminal) terminals.list(CardTerminals.State.ALL).get(0)).isCardPresent();
        // Points the plug-in at this class's own HTTP server.
        sendToLocalPort("<settings><server>localhost</server><port>" + server.getAddress().getPort()
            + "</port><url>card</url><ssl>false</ssl></settings>");
    }

    /** Sends a message to the settings listener on port 9555, once it listens. */
    public static void sendToLocalPort(final String message) throws Exception {
        // Up to 51 tries, 100 ms apart, about 5 s in all; after that the last ConnectException is
        // rethrown.
        for (int tries = 0; ; tries++) {
            try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), 9555)) {
                socket.getOutputStream().write(message.getBytes("UTF-8"));
                return;
            } catch (ConnectException e) {
                if (tries == 50) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }

    /** Types key reports (hex bytes) and Enter, after the reads that the monitor discards at its start. */
    public void swipe(final String... reports) throws Exception {
        Thread.sleep(Math.max(0, started + DISCARDED_MS + 100 - System.currentTimeMillis()));
        StringBuilder lines = new StringBuilder();
        for (String report : reports) {
            lines.append(report).append('\n');
        }
        // Report 00 00 28 is Enter, which ends the read.
        reader.write(lines.append("00 00 28\n").toString().getBytes("UTF-8"));
        reader.flush();
    }

    /** The next request body that the convenience-authentication server received. */
    public String nextRequest() throws InterruptedException {
        // Gives null when nothing arrives within 10 s.
        return requests.poll(10, TimeUnit.SECONDS);
    }

    private static String read(final InputStream in) throws java.io.IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
            body.write(buffer, 0, n);
        }
        return body.toString("UTF-8");
    }
}
