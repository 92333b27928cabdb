/* Stand-in for the device platform (jp.co.fujixerox.xcp), which the device provides at run time. */
package jp.co.fujixerox.xcp.jniusb;

import java.util.ArrayList;

/** A device with the given ids: one configuration, one interface, one HID alternate setting. */
public class USBDeviceInfo {
    private final USBDeviceDescriptor descriptor;
    private final ArrayList configurations = new ArrayList();

    public USBDeviceInfo(final int idVendor, final int idProduct) {
        descriptor = new USBDeviceDescriptor(idVendor, idProduct);
        configurations.add(new USBConfigDescriptor(this));
    }

    public int getDevnum() {
        return 1;
    }

    public USBDeviceDescriptor getDescriptor() {
        return descriptor;
    }

    public ArrayList getConfigurations() {
        return configurations;
    }
}
