package com.cymelia.provider.iccard;

import java.io.Serializable;
import java.security.Provider;
import java.util.ArrayList;
import java.util.logging.Logger;

/**
 * Description: HID Terminal Provider.
 *
 * The purpose of a provider is to map certain terminal types represented by the
 * class <code>TerminalFactorySpi</code> to actual implementations of
 * <code>TerminalFactorySpi</code>.
 *
 */
public class HIDProvider
    extends Provider
    implements Serializable {

    /**
     * The Constant serialVersionUID.
     */
    private static final long serialVersionUID = 1943530290845047933L;
    /**
     * The result of calling <code>getName()</code> on this class.
     */
    private static final String NAME = HIDProvider.class.getName();
    /**
     * The <code>double</code> literal 1.01, that is the version of this
     * <code>Provider</code>.
     */
    private static final double VERSION = 1.01;
    /**
     * The <code>String</code> returned by <code>getInfo()</code> for this
     * <code>Provider</code>.
     */
    private static final String INFO = "HID Card Reader Provider";
    /**
     * The <code>type</code> is the type of the reader..
     */
    public static final String TYPE = "HID";
    /**
     * The <code>KEY</code> under which the SPI implementation is registered
     * in this <code>Provider</code>.
     */
    private static final String KEY = "TerminalFactory." + TYPE;
    /**
     * The <code>value</code> is the result of calling <code>getName()</code>
     * on this class' corresponding SPI implementation.
     */
    private static final String VALUE = HIDTerminalFactorySpi.class.getName();

    /**
     * The <code>vendorID</code> of the ICCard Reader.
     */
    public static final String vendorID = "0x0536";
    /**
     * The <code>productID</code> for this device.
     */
    public static final String productID = "0x02e1";

    private static final Logger logger = Logger.getLogger(HIDProvider.class.getName());
    /**
     * Key to be used on every logger of the card reader
     */
    public static final String programKey = "CardReader :: ";

    private static final String TERMINAL_FACTORY_HID_INTERFACE_CLASS = "TerminalFactory.HID.InterfaceClass.";
    private static final String TERMINAL_FACTORY_HID_INTERFACE_SUB_CLASS = "TerminalFactory.HID.InterfaceSubClass.";
    private static final String TERMINAL_FACTORY_HID_INTERFACE_PROTOCOL = "TerminalFactory.HID.InterfaceProtocol.";
    private static final String TERMINAL_FACTORY_HID_TYPE = "TerminalFactory.HID.Type.";
    private static final String TERMINAL_FACTORY_HID_VENDOR_ID = "TerminalFactory.HID.VendorID.";
    private static final String TERMINAL_FACTORY_HID_PRODUCT_ID = "TerminalFactory.HID.ProductID.";
    private static final String TERMINAL_FACTORY_HID_FRIENDLY_NAME = "TerminalFactory.HID.FriendlyName.";

    /**
     * Collects every key written through putTo, in write order, including those added by the
     * constructor.
     */
    private ArrayList testList = new ArrayList();

    /**
     * The constructor.
     */
    public HIDProvider() {
        // Provider requires the name, version and info in its constructor, so every put() below
        // has to follow it; the provider's name is this class's fully qualified name.
        super(NAME, VERSION, INFO);
        
        logger.info(programKey + "HIDProvider:: My Provider is called");

        // Maps "TerminalFactory.HID" to the HIDTerminalFactorySpi class name, which is the entry a
        // TerminalFactory lookup for type "HID" resolves through this provider.
        put(KEY, VALUE);

        // Every reader returned by CardReaders gets its own set of numbered keys in this provider.
        CardReaders cardReader = CardReaders.getCardReader();
        ArrayList vendorProducts = cardReader.getSupportedCardReaders();

        addReadersInfo(vendorProducts);
    }

    /**
     * addReadersInfo - add the devices to the list of USB readers found.
     *
     * @param vendorProducts a ArrayList of DeviceInfo values
     */
    protected void addReadersInfo(final ArrayList vendorProducts) {
        // Each reader's device number becomes the key suffix, so two readers with the same number
        // share keys and the later one overwrites the earlier.
        for (int i = 0; i < vendorProducts.size(); i++ ) {
            CardReaders.DeviceInfo devInfo = (CardReaders.DeviceInfo) vendorProducts.get( i );
            addInfo( devInfo, devInfo.getDeviceNumber() );
        }
    }
    /**
     * {@inheritDoc}
     */
    public String toString() {
        // Lists only the fixed factory registration, not the per-reader keys.
        StringBuffer response = new StringBuffer();

        response.append("NAME: ").append(NAME).append(", ");
        response.append("KEY: ").append(KEY).append(", ");
        response.append("VALUE: ").append(VALUE);

        return response.toString();
    }

    /**
     * addReaderInfo - add a USB reader to the list of readers.
     *
     * @param devInfo a DeviceInfo value
     * @param itemNumber a String value
     * @return an ArrayList value
     */
    protected ArrayList addReaderInfo(CardReaders.DeviceInfo devInfo, final String itemNumber) {
        // A fresh list, so the returned list holds only the seven keys written for this one
        // device.
        testList = new ArrayList();

        addInfo( devInfo, itemNumber );
        return testList;
    }
    /**
     * addInfo - add the information about the USB reader device.
     *
     * @param devInfo a DeviceInfo value
     * @param itemNumber a String value
     */
    protected void addInfo(final CardReaders.DeviceInfo devInfo, final String itemNumber) {
        logger.info(" Add Device " + devInfo.readerName + " " + itemNumber);

        // Seven keys per device; for example itemNumber "2" gives
        // "TerminalFactory.HID.FriendlyName.2", "TerminalFactory.HID.VendorID.2" and so on.
        putTo( TERMINAL_FACTORY_HID_FRIENDLY_NAME + itemNumber, devInfo.readerName ); //card reader name
        putTo(TERMINAL_FACTORY_HID_INTERFACE_CLASS + itemNumber, devInfo.interfaceClass ); //interface class
        putTo( TERMINAL_FACTORY_HID_INTERFACE_SUB_CLASS + itemNumber, devInfo.interfaceSubclass ); //interface subclass
        putTo( TERMINAL_FACTORY_HID_INTERFACE_PROTOCOL + itemNumber, devInfo.protocol ); //interface protocol
        putTo( TERMINAL_FACTORY_HID_TYPE + itemNumber, devInfo.type ); //reader type
        putTo( TERMINAL_FACTORY_HID_VENDOR_ID + itemNumber, devInfo.vendorId ); //vendor id
        putTo( TERMINAL_FACTORY_HID_PRODUCT_ID + itemNumber, devInfo.productId ); //product id
    }

    /**
     * Provider is a Hashtable-style map that rejects null, so a null field in DeviceInfo makes put
     * throw NullPointerException before the key is logged or recorded.
     */
    private void putTo(final String key, final String value) {
        put(key, value);
        System.out.println("Key:" + key + " Value " + value);
        logger.info("Key:" + key + " Value " + value);
        testList.add(key);
    }

}
