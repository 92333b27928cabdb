/* Stand-in for the device platform (jp.co.fujixerox.xcp), which the device provides at run time. */
package jp.co.fujixerox.xcp.jniusb;

/** An interrupt IN endpoint at 0x81 with 8-byte packets. */
public class USBEndpointDescriptor {
    private static final int INTERRUPT = 3;
    private static final int ADDRESS_IN_1 = 0x81;
    private static final int MAX_PACKET_SIZE = 8;

    public int getBmAttributes() {
        return INTERRUPT;
    }

    public int getBEndpointAddress() {
        return ADDRESS_IN_1;
    }

    public int getWMaxPacketSize() {
        return MAX_PACKET_SIZE;
    }

    public String toString() {
        return "USBEndpointDescriptor address 0x" + Integer.toHexString(ADDRESS_IN_1)
            + " attributes " + INTERRUPT + " max packet " + MAX_PACKET_SIZE;
    }
}
