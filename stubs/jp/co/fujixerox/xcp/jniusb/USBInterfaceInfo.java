/* Stand-in for the device platform (jp.co.fujixerox.xcp), which the device provides at run time. */
package jp.co.fujixerox.xcp.jniusb;

import java.util.ArrayList;

public class USBInterfaceInfo {
    private static final int HID_CLASS = 3;

    private final USBConfigDescriptor config;
    private final ArrayList altsettings = new ArrayList();

    USBInterfaceInfo(final USBConfigDescriptor config) {
        this.config = config;
        altsettings.add(new USBInterfaceDescriptor(this, HID_CLASS, Integer.getInteger("usb.subclass", 1).intValue()));
    }

    public ArrayList getAltsettings() {
        return altsettings;
    }

    public USBConfigDescriptor getConfig() {
        return config;
    }
}
