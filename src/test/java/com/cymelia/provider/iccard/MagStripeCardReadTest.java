/*
 * Runs the path end to end with a magnetic stripe reader passed to the harness. A swipe of two
 * tracks, typed as key reports, must reach the HTTP server as two numbered track elements, and no
 * track data may appear in the plug-in's log.
 */
package com.cymelia.provider.iccard;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import jp.co.fujixerox.xcp.jniusb.USBDeviceInfo;

import org.junit.Test;

/** A hot-plugged magnetic stripe reader, from the swipe to the SOAP request. */
public class MagStripeCardReadTest {
    @Test
    public void aSwipeIsSentAsItsTracks() throws Exception {
        // Vendor 0x0801 with product 0x0001 is the MagTek entry of the reader table.
        CardReadHarness harness = new CardReadHarness(new USBDeviceInfo(0x0801, 0x0001));
        // %B1^A? then ;2=3?
        harness.swipe("02 00 22", "02 00 05", "00 00 1e", "02 00 23", "02 00 04", "02 00 38",
            "00 00 33", "00 00 1f", "00 00 2e", "00 00 20", "02 00 38");
        String request = harness.nextRequest();
        assertNotNull(request);
        // The swipe is expected to be split at the start sentinels "%" and ";" into tracks that
        // keep their sentinels, numbered 1 and 2.
        assertTrue(request, request.contains("&lt;cardReaderType&gt;MagneticStripe&lt;/cardReaderType&gt;"
            + "&lt;cardData&gt;&lt;tracks&gt;"
            + "&lt;track&gt;&lt;trackNumber&gt;1&lt;/trackNumber&gt;&lt;trackData&gt;%B1^A?&lt;/trackData&gt;&lt;/track&gt;"
            + "&lt;track&gt;&lt;trackNumber&gt;2&lt;/trackNumber&gt;&lt;trackData&gt;;2=3?&lt;/trackData&gt;&lt;/track&gt;"
            + "&lt;/tracks&gt;"));
        String logged = harness.logged.toString();
        // Looks for pieces of each track, so a partial leak into the log also fails the test.
        assertFalse("the tracks are logged", logged.contains("1^A") || logged.contains("2=3"));
    }
}
