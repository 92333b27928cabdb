/* Stand-in for the device platform (jp.co.fujixerox.xcp), which the device provides at run time. */
package jp.co.fujixerox.xcp.jniusb;

public class USBDeviceDescriptor {
    private final int idVendor;
    private final int idProduct;

    USBDeviceDescriptor(final int idVendor, final int idProduct) {
        this.idVendor = idVendor;
        this.idProduct = idProduct;
    }

    public int getIdVendor() {
        return idVendor;
    }

    public int getIdProduct() {
        return idProduct;
    }

    /** Index of the serial number string: none. */
    public int getISerialNumber() {
        return 0;
    }

    /** Index of the product string: none. */
    public int getIProduct() {
        return 0;
    }
}
