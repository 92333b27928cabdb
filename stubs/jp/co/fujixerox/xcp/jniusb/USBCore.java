/* Stand-in for the device platform (jp.co.fujixerox.xcp), which the device provides at run time. */
package jp.co.fujixerox.xcp.jniusb;

import java.util.ArrayList;

/**
 * The device's USB layer: one bus, holding one reader when the system properties
 * usb.vendor and usb.product give its ids, and empty otherwise.
 */
public final class USBCore {
    private USBCore() {
    }

    public static ArrayList getBusses() {
        ArrayList devices = new ArrayList();
        Integer vendor = Integer.getInteger("usb.vendor");
        Integer product = Integer.getInteger("usb.product");
        if (vendor != null && product != null) {
            devices.add(new USBDeviceInfo(vendor.intValue(), product.intValue()));
        }
        ArrayList busses = new ArrayList();
        busses.add(new USBBusInfo(devices));
        return busses;
    }
}
