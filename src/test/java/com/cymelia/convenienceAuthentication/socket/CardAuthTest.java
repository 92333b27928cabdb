/*
 * Checks CardAuth in three ways: the proximity and magnetic-stripe payloads must come out as XML
 * whose tags are escaped once and whose card data is escaped twice, empty tracks must be left out,
 * and sendInfo must refuse to send. Sending is refused before settings arrive, with no tracks, or
 * with more than three tracks. Each CardAuth gets its settings from the lambda given to its
 * constructor, and NOT_CONTACTED yields null for them.
 */
package com.cymelia.convenienceAuthentication.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class CardAuthTest {
    /**
     * Builds the payloads without any settings; when sending, its null gives the "not contacted"
     * refusal.
     */
    private static final ServerInformationProviderIF NOT_CONTACTED = () -> null;

    /**
     * Returns the message of the SendDataException that sendInfo is expected to throw. The return
     * after fail is never reached, because fail throws; it is there only because every path must
     * return a value.
     */
    private static String refusal(final CardAuth cardAuth, final MagneticStripeTrackData[] tracks) {
        try {
            cardAuth.sendInfo(tracks);
            fail("sent");
            return null;
        } catch (SendDataException e) {
            return e.getMessage();
        }
    }

    @Test
    public void theProximityPayloadCarriesTheCardEscapedTwice() {
        // The first argument is the product id and the second the vendor id, as the expected
        // productID and vendorID show. The card text "12<&" is four characters long, hence
        // proxDataSize 4.
        String payload = new CardAuth(NOT_CONTACTED).createProximityCardXML("0x3bfa", "0x0c27", "12<&")[0];
        assertTrue(payload.startsWith("&lt;?xml version=&quot;1.0&quot; encoding=&quot;UTF-8&quot;?&gt;"
            + "&lt;cardDataPayload&gt;&lt;schemaVersion&gt;"));
        // In proxData, "<" becomes "&lt;" and then "&amp;lt;", so the card text is escaped one
        // level deeper than the tags around it.
        assertTrue(payload, payload.endsWith("&lt;cardReaderType&gt;Proximity&lt;/cardReaderType&gt;"
            + "&lt;cardData&gt;&lt;proximityCardData&gt;"
            + "&lt;vendorID&gt;0x0c27&lt;/vendorID&gt;&lt;productID&gt;0x3bfa&lt;/productID&gt;"
            + "&lt;proxDataSize&gt;4&lt;/proxDataSize&gt;&lt;proxData&gt;12&amp;lt;&amp;amp;&lt;/proxData&gt;"
            + "&lt;/proximityCardData&gt;&lt;/cardData&gt;&lt;/cardDataPayload&gt;"));
    }

    @Test
    public void theMagneticStripePayloadDropsEmptyTracks() {
        // Track 1 is empty and must not appear in the payload. Track 2 holds a double quote, an
        // apostrophe and ">", each expected escaped twice, while ";" and "?" pass unchanged.
        String payload = new CardAuth(NOT_CONTACTED).createMagneticStripeCardXML(new MagneticStripeTrackData[] {
            new MagneticStripeTrackData(1, ""), new MagneticStripeTrackData(2, ";1\"2'>?")})[0];
        assertTrue(payload, payload.endsWith("&lt;cardReaderType&gt;MagneticStripe&lt;/cardReaderType&gt;"
            + "&lt;cardData&gt;&lt;tracks&gt;&lt;track&gt;&lt;trackNumber&gt;2&lt;/trackNumber&gt;"
            + "&lt;trackData&gt;;1&amp;quot;2&amp;apos;&amp;gt;?&lt;/trackData&gt;&lt;/track&gt;"
            + "&lt;/tracks&gt;&lt;/cardData&gt;&lt;/cardDataPayload&gt;"));
        assertFalse(payload.contains("trackNumber&gt;1"));
    }

    @Test
    public void nothingIsSentBeforeTheSettingsHaveCome() {
        try {
            // The null from NOT_CONTACTED is expected to produce this refusal, whatever the card
            // data.
            new CardAuth(NOT_CONTACTED).sendInfo("0x3bfa", "0x0c27", "1234");
            fail("sent");
        } catch (SendDataException e) {
            assertEquals("Local port has not been contacted.", e.getMessage());
        }
    }

    @Test
    public void noTracksAndMoreThanThreeAreRefused() throws Exception {
        // An empty ServerInformation stands for settings that have arrived, so the refusals below
        // come from the track checks alone.
        CardAuth cardAuth = new CardAuth(() -> new ServerInformation());
        Thread.sleep(500); // the settings are taken on a thread of its own
        assertEquals("Cannot send invalid track information. No tracks to send.",
            refusal(cardAuth, new MagneticStripeTrackData[0]));
        MagneticStripeTrackData track = new MagneticStripeTrackData(1, ";1?");
        // Four references to one valid track are enough to exceed the limit of three, so the count
        // alone causes the refusal.
        assertEquals("Cannot send invalid track information. Maximum supported number of tracks are 3.",
            refusal(cardAuth, new MagneticStripeTrackData[] {track, track, track, track}));
    }
}
