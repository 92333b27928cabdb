/* Stand-in for the device platform (jp.co.fujixerox.xcp), which the device provides at run time. */
package jp.co.fujixerox.xcp.jniusb;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

/**
 * The reader's interrupt endpoint. Each line of standard input is one HID keyboard
 * report in hex bytes, e.g. "00 00 1e 00 00 00 00 00" for the key 1.
 */
public class USBEndpoint {
    private static final long POLL_MS = 20;

    /** Standard input, taken at the first read. */
    private static BufferedReader reports;

    private final USBEndpointDescriptor descriptor = new USBEndpointDescriptor();

    USBEndpoint() {
    }

    public USBEndpointDescriptor getDescriptor() {
        return descriptor;
    }

    /** Fills data with the next report; throws when none comes within timeout ms. */
    public int interruptRead(final byte[] data, final int timeout) throws JNIUSBException {
        try {
            synchronized (USBEndpoint.class) {
                if (reports == null) {
                    reports = new BufferedReader(new InputStreamReader(System.in));
                }
            }
            long end = System.currentTimeMillis() + timeout;
            while (!reports.ready()) {
                if (System.currentTimeMillis() >= end) {
                    throw new JNIUSBException("interrupt read timed out");
                }
                Thread.sleep(POLL_MS);
            }
            StringTokenizer bytes = new StringTokenizer(reports.readLine());
            for (int i = 0; i < data.length; i++) {
                data[i] = bytes.hasMoreTokens() ? (byte) Integer.parseInt(bytes.nextToken(), 16) : 0;
            }
            return data.length;
        } catch (IOException e) {
            throw new JNIUSBException(e.toString());
        } catch (InterruptedException e) {
            throw new JNIUSBException(e.toString());
        }
    }
}
