/* Stand-in for the device platform (jp.co.fujixerox.xcp), which the device provides at run time. */
package jp.co.fujixerox.xcp.jniusb;

import java.util.ArrayList;

public class USBBusInfo {
    private final ArrayList devices;

    USBBusInfo(final ArrayList devices) {
        this.devices = devices;
    }

    public ArrayList getDevices() {
        return devices;
    }
}
