/*
 * Starts the settings listener on port 9555 and sends it, in turn, a message that is not settings,
 * a connection that is reset, and settings split over two writes. It expects the listener to keep
 * going, join the two writes into one message, parse it, and then close the connection. Without
 * the server thread, no information is available.
 */
package com.cymelia.convenienceAuthentication.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cymelia.provider.iccard.CardReadHarness;

import java.net.InetAddress;
import java.net.Socket;

import org.junit.Test;

public class ServerInformationSocketTest {
    @Test(timeout = 20000)
    public void messagesThatAreNotSettingsOrFailAreIgnoredAndTheSettingsAreRead() throws Exception {
        ServerInformationSocket socket = new ServerInformationSocket();
        socket.startServerThread();
        CardReadHarness.sendToLocalPort("<hello/>");
        // setSoLinger(true, 0) makes close end the connection with a TCP reset instead of a normal
        // close.
        Socket reset = new Socket(InetAddress.getLoopbackAddress(), 9555);
        reset.setSoLinger(true, 0);
        reset.close();
        try (Socket settings = new Socket(InetAddress.getLoopbackAddress(), 9555)) {
            settings.setSoTimeout(5000);
            settings.getOutputStream().write("<settings><server>ca.example</server><port>8080</port>".getBytes("UTF-8"));
            // The pause makes the settings reach the listener in two pieces, and the test expects
            // them to be joined before parsing.
            Thread.sleep(300);
            settings.getOutputStream().write("<url>auth</url><ssl>false</ssl></settings>".getBytes("UTF-8"));
            // Shutting down output marks the end of the message; reading -1 afterwards shows that
            // the listener has closed its side.
            settings.shutdownOutput();
            assertEquals("the listener closes the connection once the message is read",
                -1, settings.getInputStream().read());
        }
        assertEquals("http://ca.example:8080/auth", socket.getServerInformation().getFullUrl());
    }

    @Test(timeout = 5000)
    public void withoutTheServerThreadThereIsNoInformation() {
        assertNull(new ServerInformationSocket().getServerInformation());
    }
}
