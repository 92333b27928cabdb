/* Stand-in for the device platform (jp.co.fujixerox.xcp), which the device provides at run time. */
package jp.co.fujixerox.xcp.jniusb;

import java.util.ArrayList;

public class USBConfigDescriptor {
    private final USBDeviceInfo device;
    private final ArrayList interfaces = new ArrayList();

    USBConfigDescriptor(final USBDeviceInfo device) {
        this.device = device;
        interfaces.add(new USBInterfaceInfo(this));
    }

    public ArrayList getInterfaces() {
        return interfaces;
    }

    public USBDeviceInfo getDevice() {
        return device;
    }
}
