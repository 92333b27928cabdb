/*
 * Runs MagStripeSendCommand on a single swipe string and records the tracks it hands to a
 * SendCardInfoIF, checking that the string is split into numbered tracks.
 */
package com.cymelia.provider.iccard;

import static org.junit.Assert.assertEquals;

import com.cymelia.convenienceAuthentication.socket.MagneticStripeTrackData;
import com.cymelia.convenienceAuthentication.socket.SendCardInfoIF;

import java.util.logging.Logger;

import org.junit.Test;

public class MagStripeSendCommandTest {
    @Test
    public void aSwipeIsSplitIntoItsTracks() {
        // A one-element array lets the anonymous class pass the tracks out, since it can only
        // capture final variables.
        final MagneticStripeTrackData[][] sent = new MagneticStripeTrackData[1][];
        SendCardInfoIF cardAuth = new SendCardInfoIF() {
            public void sendInfo(final String productID, final String vendorID, final String cardID) {
            }

            public void sendInfo(final MagneticStripeTrackData[] tracks) {
                sent[0] = tracks;
            }
        };
        // sent[0] is read right after execute, so the test expects the tracks to be handed over
        // before execute returns.
        new MagStripeSendCommand(Logger.getAnonymousLogger(),
            new HIDCardInfo("%B1^A?;2=3?;4?", "0x0801", "0x0001"), cardAuth).execute();
        // "%B1^A?;2=3?;4?" holds three tracks: "%B1^A?", ";2=3?" and ";4?".
        assertEquals(3, sent[0].length);
        assertEquals(1, sent[0][0].getTrackNumber());
        assertEquals("%B1^A?", sent[0][0].getTrackData());
        assertEquals(2, sent[0][1].getTrackNumber());
        assertEquals(";2=3?", sent[0][1].getTrackData());
        assertEquals(";4?", sent[0][2].getTrackData());
    }
}
