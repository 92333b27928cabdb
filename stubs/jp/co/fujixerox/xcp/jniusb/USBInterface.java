/* Stand-in for the device platform (jp.co.fujixerox.xcp), which the device provides at run time. */
package jp.co.fujixerox.xcp.jniusb;

import java.util.ArrayList;

/** The HID interface: one interrupt IN endpoint. */
public class USBInterface {
    private final ArrayList endpoints = new ArrayList();

    USBInterface() {
        endpoints.add(new USBEndpoint());
    }

    public void claimInterface() throws JNIUSBException {
    }

    public ArrayList getEndpoints() {
        return endpoints;
    }
}
