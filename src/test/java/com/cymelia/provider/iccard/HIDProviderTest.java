/*
 * Checks three things: the properties the HID provider registers, that waiting for a terminal
 * change without a reader ends with false, and how CardReaders looks up a reader by its ids.
 */
package com.cymelia.provider.iccard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import jp.co.fujixerox.xcp.smartcardio.TerminalFactory;

import org.junit.Test;

public class HIDProviderTest {
    @Test
    public void registersTheTerminalFactoryAndEachSupportedReader() {
        HIDProvider provider = new HIDProvider();
        // TerminalFactory.HID names the factory class, and each reader has FriendlyName, VendorID
        // and ProductID entries under the same numeric suffix.
        assertEquals(HIDTerminalFactorySpi.class.getName(), provider.getProperty("TerminalFactory.HID"));
        assertEquals("MagTek", provider.getProperty("TerminalFactory.HID.FriendlyName.4"));
        assertEquals("0x0801", provider.getProperty("TerminalFactory.HID.VendorID.4"));
        assertEquals("0x0001", provider.getProperty("TerminalFactory.HID.ProductID.4"));
        assertEquals("0x1DA6", provider.getProperty("TerminalFactory.HID.VendorID.18"));
        // Suffix 18 has an entry and 19 has none, so the reader entries are expected to end at 18.
        assertNull(provider.getProperty("TerminalFactory.HID.VendorID.19"));
    }

    @Test(timeout = 10000)
    public void withoutAReaderWaitForChangeTimesOut() throws Exception {
        // The wait of 500 ms is expected to return false rather than block; the 10 s test timeout
        // catches a hang.
        assertFalse(TerminalFactory.getInstance(HIDProvider.TYPE, null, new HIDProvider()).terminals().waitForChange(500));
    }

    @Test
    public void getDeviceFindsAListedReaderOnly() {
        // getDevice takes the product id first and the vendor id second; the last line swaps them
        // and expects no reader.
        assertEquals("MagTek", CardReaders.getDevice(0x0001, 0x0801).readerName);
        assertEquals(CardReaders.MAG_STRIPE, CardReaders.getDevice(0x0001, 0x0801).getReaderType());
        assertEquals(CardReaders.HID, CardReaders.getDevice(0x2015, 0x03eb).getReaderType());
        assertNull(CardReaders.getDevice(0x0801, 0x0001));
    }
}
