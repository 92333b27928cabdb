/* Stand-in for the device platform (jp.co.fujixerox.xcp), which the device provides at run time. */
package jp.co.fujixerox.xcp.jniusb;

public class USBInterfaceDescriptor {
    private final USBInterfaceInfo usbInterface;
    private final int bInterfaceClass;
    private final int bInterfaceSubClass;

    USBInterfaceDescriptor(final USBInterfaceInfo usbInterface, final int bInterfaceClass,
        final int bInterfaceSubClass) {
        this.usbInterface = usbInterface;
        this.bInterfaceClass = bInterfaceClass;
        this.bInterfaceSubClass = bInterfaceSubClass;
    }

    public int getBInterfaceClass() {
        return bInterfaceClass;
    }

    public int getBInterfaceSubClass() {
        return bInterfaceSubClass;
    }

    public USBInterfaceInfo getUsbInterface() {
        return usbInterface;
    }
}
