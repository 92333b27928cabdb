/* Stand-in for the device platform (jp.co.fujixerox.xcp), which the device provides at run time. */
package jp.co.fujixerox.xcp.jniusb;

/** An opened device; opening, resetting and configuring it have nothing to do here. */
public class USBDevice {
    private final USBDeviceInfo info;

    public USBDevice(final USBDeviceInfo info) {
        this.info = info;
    }

    public USBDeviceInfo getInfo() {
        return info;
    }

    public void open() throws JNIUSBException {
    }

    public void reset() throws JNIUSBException {
    }

    public void setConfiguration(final USBConfigDescriptor config) throws JNIUSBException {
    }

    public USBInterface getInterface(final USBInterfaceDescriptor descriptor) {
        return new USBInterface();
    }
}
