/*
 * Runs the path end to end with a proximity reader found on the bus through the usb.vendor and
 * usb.product properties. One harness serves all tests, so each test's swipes and requests follow
 * those of the tests before it. It checks the request sent for a swipe, and that waitForChange
 * wakes on a swipe and times out without one.
 */
package com.cymelia.provider.iccard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.FutureTask;

import org.junit.BeforeClass;
import org.junit.Test;

/** A proximity reader found by the bus search, from the swipe to the SOAP request. */
public class ProximityCardReadTest {
    private static CardReadHarness harness;

    @BeforeClass
    public static void openReader() throws Exception {
        // These are JVM-wide system properties; they are set before the harness opens the terminal
        // and are not cleared afterwards.
        System.setProperty("usb.vendor", "0x0c27");
        System.setProperty("usb.product", "0x3bfa");
        harness = new CardReadHarness(null);
    }

    @Test
    public void aSwipeIsSentAsProximityCardData() throws Exception {
        // The reports type 1, then key code 0x00, which adds nothing, then 0, then Shift with
        // 0x04. The card id is therefore "10A", with proxDataSize 3.
        harness.swipe("00 00 1e", "00 00 00", "00 00 27", "02 00 04");
        String request = harness.nextRequest();
        assertNotNull(request);
        // The escaped payload travels inside a SOAP InitAuthenticationSessionRequest.
        assertTrue(request.contains("<InitAuthenticationSessionRequest"));
        assertTrue(request, request.contains("&lt;cardReaderType&gt;Proximity&lt;/cardReaderType&gt;"
            + "&lt;cardData&gt;&lt;proximityCardData&gt;"
            + "&lt;vendorID&gt;0x0c27&lt;/vendorID&gt;&lt;productID&gt;0x3bfa&lt;/productID&gt;"
            + "&lt;proxDataSize&gt;3&lt;/proxDataSize&gt;&lt;proxData&gt;10A&lt;/proxData&gt;"));
        assertFalse("the card id is logged", harness.logged.toString().contains("10A"));
    }

    @Test
    public void waitForChangeReturnsSoonAfterASwipe() throws Exception {
        long waiting = System.currentTimeMillis();
        // The wait runs on another thread so that this one can swipe; the 200 ms sleep lets the
        // wait begin first.
        FutureTask<Boolean> change = new FutureTask<Boolean>(() -> harness.terminals.waitForChange(20000));
        new Thread(change).start();
        Thread.sleep(200);
        harness.swipe("00 00 1f");
        // Taking the request here also keeps it out of the way of later tests.
        assertNotNull(harness.nextRequest());
        assertTrue(change.get());
        // Ending well within 10 s of a 20 s allowance shows that the wait ended on the swipe, not
        // on its timeout.
        assertTrue(System.currentTimeMillis() - waiting < 10000);
    }

    @Test
    public void waitForChangeTimesOutWithoutASwipe() throws Exception {
        // No swipe comes during this second, so the wait is expected to end with false.
        assertFalse(harness.terminals.waitForChange(1000));
    }
}
