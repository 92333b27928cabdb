/*
 * Feeds HID keyboard reports to ICCardUSBReader and reads back the text typed so far. It checks
 * how key codes turn into characters with and without Shift, that Enter ends a read, that unknown
 * codes are dropped, and that reports of two bytes or fewer are refused.
 */
package com.cymelia.provider.iccard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Key reports from the reader: modifier, reserved, key code. */
public class ICCardUSBReaderTest {
    /**
     * The modifier bit of left Shift; 0x20 below is the bit of right Shift.
     */
    private static final int SHIFT = 0x02;
    private static final int RIGHT_SHIFT = 0x20;

    /**
     * Builds each report as eight bytes, with the modifier at index 0 and the key code at index 2;
     * stringifyHIDNum then gives all characters gathered.
     */
    private static String typed(final int[][] reports) {
        ICCardUSBReader reader = new ICCardUSBReader();
        for (int i = 0; i < reports.length; i++) {
            reader.parseResponse(new byte[] {(byte) reports[i][0], 0, (byte) reports[i][1], 0, 0, 0, 0, 0});
        }
        return reader.stringifyHIDNum();
    }

    @Test
    public void keyReportsBecomeCharacters() {
        // Either Shift gives capitals: 0x05 with Shift is "B" and 0x06 with right Shift is "C".
        assertEquals("aBCz", typed(new int[][] {{0, 0x04}, {SHIFT, 0x05}, {RIGHT_SHIFT, 0x06}, {0, 0x1d}}));
        // 0x1e to 0x26 are the digits 1 to 9, and 0x27 is 0.
        assertEquals("1905", typed(new int[][] {{0, 0x1e}, {0, 0x26}, {0, 0x27}, {0, 0x22}}));
        // With Shift, 0x22 ("5") gives "%", 0x23 ("6") gives "^" and 0x38 ("/") gives "?". Without
        // Shift, 0x33 is ";" and 0x2e is "=".
        assertEquals("%^?;=/", typed(new int[][] {{SHIFT, 0x22}, {SHIFT, 0x23}, {SHIFT, 0x38},
            {0, 0x33}, {0, 0x2e}, {0, 0x38}}));
        // Keypad codes 0x59, 0x61 and 0x62 also give 1, 9 and 0.
        assertEquals("190", typed(new int[][] {{0, 0x59}, {0, 0x61}, {0, 0x62}}));
    }

    @Test
    public void enterEndsTheReadAndUnknownCodesAreDropped() {
        ICCardUSBReader reader = new ICCardUSBReader();
        // 0x32 and 0x3a add nothing, and Shift with Enter neither ends the read nor adds a
        // character. Only the unshifted Enter below returns true.
        assertFalse(reader.addByte((byte) 0, (byte) 0x32));
        assertFalse(reader.addByte((byte) 0, (byte) 0x3a));
        assertFalse(reader.addByte((byte) SHIFT, (byte) 0x28));
        assertFalse(reader.addByte((byte) 0, (byte) 0x1e));
        assertTrue(reader.addByte((byte) 0, (byte) 0x28));
        assertEquals("1", reader.stringifyHIDNum());
    }

    @Test
    public void aReportOfTwoBytesOrFewerIsRefused() {
        ICCardUSBReader reader = new ICCardUSBReader();
        // A two-byte report is ignored, while three bytes already reach the key code at index 2,
        // which gives "1".
        reader.parseResponse(new byte[] {0, 0});
        reader.parseResponse(new byte[] {0, 0, 0x1e});
        assertEquals("1", reader.stringifyHIDNum());
    }
}
