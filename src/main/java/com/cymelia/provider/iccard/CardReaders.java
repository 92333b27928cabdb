/*
 * Keeps one fixed registry of supported USB card readers and looks them up by vendor and product
 * ID. A static block fills the shared list once, at class load, with DeviceInfo entries built by
 * private factory methods. Each entry is tagged with its list position. Callers either get a copy
 * of the list through the singleton, or call getDevice, which decodes each entry's hex ID strings
 * and compares them with numeric IDs.
 */
package com.cymelia.provider.iccard;

import java.util.ArrayList;

public class CardReaders
{
	/**
	 * Describes one reader model. Its descriptor values are stored as strings that Integer.decode
	 * accepts, such as "0x0c27", and are decoded only when compared or read through
	 * getInterfaceSubclass.
	 */
	public static class DeviceInfo
	{
		public String readerName;
		public String interfaceClass;
		public String interfaceSubclass;
		public String protocol;
		public String type;
		public String vendorId;
		public String productId;

		/**
		 * Most factories pass EP_POINT_IN_MASK (0x01 | 0x80 = 0x81), but the two Honeywell readers
		 * pass 0x83 and 0x87. The field is public and also settable.
		 */
		public int directionMask;

		/**
		 * Position of the card reader in the supported reader list.
		 */
		private String deviceRegistrationNumber;

		/**
		 * Either HID or MAG_STRIPE and set apart from the type field, so MagTek has type
		 * "Contactless" but reader type MAG_STRIPE.
		 */
		private String cardReaderType;

		/**
		 * Form used by most factories; it delegates with the reader type defaulted to HID.
		 */
		public DeviceInfo(String registrationNumber, String aName,
				String interfaceClass, String interfaceSubclass,
				String protocol, String type,
				String vendorId, String productId, int directionMask)
		{
			this(registrationNumber, aName, interfaceClass, interfaceSubclass,
					protocol, type, vendorId, productId, directionMask,
					HID);
		}

		public DeviceInfo(
				String registrationNumber, String aName,
				String interfaceClass, String interfaceSubclass,
				String protocol, String type,
				String vendorId, String productId, int inMask, String aReaderType)
		{
			this.readerName = aName;
			this.interfaceClass = interfaceClass;
			this.interfaceSubclass = interfaceSubclass;
			this.protocol = protocol;
			this.type = type;
			this.vendorId = vendorId;
			this.productId = productId;
			this.directionMask = inMask;
			this.deviceRegistrationNumber = registrationNumber;
			this.cardReaderType = aReaderType;
		}

		/**
		 * Decodes the stored strings on every call, so "0x0c27" becomes 3111 and aVendorId must be
		 * the plain numeric ID. A malformed or null stored string makes Integer.decode throw
		 * instead of returning false.
		 */
		public boolean isThisDevice(int aVendorId, int aProductId)
		{
			boolean found = false;

			int decodedVendorId = stringToInt(vendorId);
			int decodedProductId = stringToInt(productId);
			if (aVendorId == decodedVendorId && aProductId == decodedProductId)
			{
				found = true;
			}
			return found;
		}

		/**
		 * Integer.decode accepts the 0x, # and leading-zero octal forms, so "0x0214c" is read as
		 * hex 0x214c, which is 8524.
		 */
		public int stringToInt(String value)
		{
			return Integer.decode(value);
		}

		/**
		 * Every field written is followed by a comma, the last included; protocol, mask,
		 * registration number and reader type are left out.
		 */
		public String toString()
		{
			StringBuffer bf = new StringBuffer();

			bf.append(readerName).append(",");
			bf.append(interfaceClass).append(",");
			bf.append(interfaceSubclass).append(",");
			bf.append(type).append(",");
			bf.append(vendorId).append(",");
			bf.append(productId).append(",");
			return bf.toString();
		}

		public int getDirectionInMask()
		{
			return directionMask;
		}

		/**
		 * Decodes on each call: "0x00" on the Atmel entries gives 0, elsewhere "0x01" gives 1.
		 */
		public int getInterfaceSubclass()
		{
			return stringToInt(interfaceSubclass);
		}

		public String getVendorId()
		{
			return this.vendorId;
		}

		public String getDeviceNumber()
		{
			return this.deviceRegistrationNumber;
		}

		public String getProductId()
		{
			return this.productId;
		}

		public String getReaderType()
		{
			return this.cardReaderType;
		}

		public void setDirectionInMask(int newMask)
		{
			this.directionMask = newMask;
		}
	}

	public static final String HID = "HID";

	public static final String MAG_STRIPE = "Mag Stripe";

	/**
	 * The singleton holds no state of its own; its instance methods read the static list.
	 */
	private static final CardReaders instance = new CardReaders();

	/**
	 * Declared before the static block so it already exists when the block fills it; each entry's
	 * index equals its registration number.
	 */
	protected static ArrayList cardReaders = new ArrayList();
	private static final int EP_POINT_IN_MASK = 0x01 | 0x80;

	/**
	 * Adds nineteen entries, numbered "0" to "18". Several share a vendor/product pair:
	 * 0x0536/0x02e1 at 0 and 13, 0x09d8/0x0410 at 1 and 11, and 0x0c27/0x3bfa at 3 and 10. This
	 * matters to getDevice.
	 */
	static
	{

		/**
		 * The registration number of each reader follows the order in which it is added.
		 */
		cardReaders.add(addHoneywellReader("0"));
		cardReaders.add(addElatecReader("1"));
		cardReaders.add(addYSoftReader("2"));
		cardReaders.add(addRFIdeasReader("3"));
		cardReaders.add(addMagTekReader("4"));
		cardReaders.add(addRFIDeasPCSwipeReader("5"));
		cardReaders.add(addIDTechReader("6"));
		cardReaders.add(addElatecProxUSBReader("7"));
		cardReaders.add(addAltHoneywellReader("8"));
		cardReaders.add(addMotoDS457("9"));
		cardReaders.add(addRFIDeasPcProx("10"));
		cardReaders.add(addElatecRFid("11"));
		cardReaders.add(addOmniKeyAG("12"));
		cardReaders.add(addHoneywell3800g("13"));
		cardReaders.add(addBlackboardPS4101("14"));
		cardReaders.add(addAtmelET4Reader("15"));
		cardReaders.add(addAtmelET4Reader2("16"));
		cardReaders.add(addBlackBordReaderMRD5("17"));
		cardReaders.add(addSCR708("18"));
	}

	private static DeviceInfo addSCR708(String deviceRegistrationOrder)
	{
		return new DeviceInfo(deviceRegistrationOrder,
				"SCR708", "0x03", "0x01",
				"0x01", "Contactless",
				"0x1DA6", "0x0110", EP_POINT_IN_MASK);
	}

	private static DeviceInfo addHoneywellReader(String deviceRegistrationOrder)
	{
		return new DeviceInfo(deviceRegistrationOrder,
				"HoneywellReader", "0x03", "0x01",
				"0x01", "Contactless",
				"0x0536", "0x02e1", 0x80 | 0x02 | 0x01);
	}

	private static DeviceInfo addAltHoneywellReader(String deviceRegistrationOrder)
	{
		return new DeviceInfo(deviceRegistrationOrder,
				"HoneywellAltReader", "0x03", "0x01",
				"0x01", "Contactless",
				"0x0c2e", "0x0b01", 0x80 | 0x04 | 0x02 | 0x01);
	}

	private static DeviceInfo addElatecProxUSBReader(String deviceRegistrationOrder)
	{
		return new DeviceInfo(deviceRegistrationOrder,
				"ElatecReader", "0x03", "0x01",
				"0x01", "Contactless",
				"0x09d8", "0x0310", EP_POINT_IN_MASK);
	}

	private static DeviceInfo addElatecReader(String deviceRegistrationOrder)
	{
		return new DeviceInfo(deviceRegistrationOrder,
				"ElatecReader", "0x03", "0x01",
				"0x01", "Contactless",
				"0x09d8", "0x0410", EP_POINT_IN_MASK);
	}

	private static DeviceInfo addYSoftReader(String deviceRegistrationOrder)
	{
		return new DeviceInfo(deviceRegistrationOrder,
				"YSoftReader", "0x03", "0x01",
				"0x01", "Contactless",
				"0x0214c", "0x0202", EP_POINT_IN_MASK);
	}

	private static DeviceInfo addRFIdeasReader(String deviceRegistrationOrder)
	{
		return new DeviceInfo(deviceRegistrationOrder,
				"RFIdeasReader", "0x03", "0x01",
				"0x01", "Contactless",
				"0x0c27", "0x3bfa", EP_POINT_IN_MASK);
	}

	/**
	 * The trailing MAG_STRIPE argument marks this reader's type, even though its type string reads
	 * "Contactless".
	 */
	private static DeviceInfo addMagTekReader(String deviceRegistrationOrder)
	{
		return new DeviceInfo(deviceRegistrationOrder,
				"MagTek", "0x03", "0x01", "0x01",
				"Contactless", "0x0801", "0x0001", EP_POINT_IN_MASK,
				MAG_STRIPE);
	}

	private static DeviceInfo addRFIDeasPCSwipeReader(String deviceRegistrationOrder)
	{
		return new DeviceInfo(deviceRegistrationOrder,
				"RFIdeasPCSwipe", "0x03", "0x01", "0x01",
				"Contact", "0x0c27", "0x1000", EP_POINT_IN_MASK,
				MAG_STRIPE);
	}

	private static DeviceInfo addIDTechReader(String deviceRegistrationOrder)
	{
		return new DeviceInfo(deviceRegistrationOrder,
				"IDTechMiniMag", "0x03", "0x01",
				"0x01", "Contact",
				"0x0acd", "0x0520", EP_POINT_IN_MASK,
				MAG_STRIPE);
	}

	private static DeviceInfo addMotoDS457(String deviceRegistrationOrder)
	{
		return new DeviceInfo(deviceRegistrationOrder,
				"MotoDS457", "0x03", "0x01",
				"0x01", "Contactless",
				"0x05e0", "0x1200", EP_POINT_IN_MASK);
	}

	private static DeviceInfo addRFIDeasPcProx(String deviceRegistrationOrder)
	{
		return new DeviceInfo(deviceRegistrationOrder,
				"RFIdeasPCProx", "0x03", "0x01",
				"0x01", "Contactless",
				"0x0c27", "0x3bfa", EP_POINT_IN_MASK);
	}

	private static DeviceInfo addElatecRFid(String deviceRegistrationOrder)
	{
		return new DeviceInfo(deviceRegistrationOrder,
				"ElatecRFid", "0x03", "0x01",
				"0x01", "Contactless",
				"0x09d8", "0x0410", EP_POINT_IN_MASK);
	}

	private static DeviceInfo addOmniKeyAG(String deviceRegistrationOrder)
	{
		return new DeviceInfo(deviceRegistrationOrder,
				"OmniKeyAG", "0x03", "0x01",
				"0x01", "Contactless",
				"0x076b", "0x5428", EP_POINT_IN_MASK);
	}

	private static DeviceInfo addHoneywell3800g(String deviceRegistrationOrder)
	{
		return new DeviceInfo(deviceRegistrationOrder,
				"Honeywell3800g", "0x03", "0x01",
				"0x01", "Contactless",
				"0x0536", "0x02e1", EP_POINT_IN_MASK);
	}

	private static DeviceInfo addMotorolaDS9208(String deviceRegistrationOrder)
	{
		return new DeviceInfo(deviceRegistrationOrder,
				"MotorolaDS9208", "0x03", "0x01",
				"0x01", "Contactless",
				"0x05e0", "0x1200", EP_POINT_IN_MASK);
	}

	private static DeviceInfo addBlackboardPS4101(String deviceRegistrationOrder)
	{
		return new DeviceInfo(deviceRegistrationOrder,
				"BlackBoardCardReader", "0x03", "0x01",
				"0x01", "Contactless",
				"0x04d8", "0xf771", EP_POINT_IN_MASK);
	}

	private static DeviceInfo addAtmelET4Reader(String deviceRegistrationOrder)
	{
		return new DeviceInfo(deviceRegistrationOrder,
				"ET4-AUS-D-WR8", "0x03", "0x00",
				"0x01", "Contactless",
				"0x3eb", "0x2015", EP_POINT_IN_MASK);
	}

	private static DeviceInfo addAtmelET4Reader2(String deviceRegistrationOrder)
	{
		return new DeviceInfo(deviceRegistrationOrder,
				"ET4-AUS-D-WR8_1", "0x03", "0x00",
				"0x01", "Contactless",
				"0x3eb", "0x2013", EP_POINT_IN_MASK);
	}

	private static DeviceInfo addOmniKeyAG_1(String deviceRegistrationOrder)
	{
		return new DeviceInfo(deviceRegistrationOrder,
				"OmniKeyAG-01", "0x03", "0x01",
				"0x01", "Contactless",
				"0x076b", "0x5428", EP_POINT_IN_MASK);
	}

	private static DeviceInfo addBlackBordReaderMRD5(String deviceRegistrationOrder)
	{
		return new DeviceInfo(deviceRegistrationOrder, "BlackBoardCardReaderMRD", "0x03", "0x01",
				"0x01", "Contactless",
				"0x04d8", "0xf3cb", EP_POINT_IN_MASK);
	}

	public static CardReaders getCardReader()
	{
		return (instance);
	}

	/**
	 * Returns a new list that holds the same DeviceInfo objects. Adding or removing items leaves
	 * the registry intact, but setDirectionInMask or public field writes on an item change the
	 * shared entry.
	 */
	public ArrayList getSupportedCardReaders()
	{
		ArrayList cardReadersValue = new ArrayList();
		cardReadersValue.addAll(cardReaders);
		return cardReadersValue;
	}

	/**
	 * Takes the product ID first and swaps the order when calling isThisDevice. The loop does not
	 * stop at a match, so the last match wins: vendor 0x0c27 with product 0x3bfa returns
	 * RFIdeasPCProx ("10"), not RFIdeasReader ("3"). Returns null when nothing matches.
	 */
	public static DeviceInfo getDevice(int productId, int vendorId)
	{
		DeviceInfo deviceFound = null;
		for (int i = 0; i < CardReaders.cardReaders.size(); i++)
		{
			DeviceInfo aDevice = (DeviceInfo) CardReaders.cardReaders.get(i);
			if (aDevice.isThisDevice(vendorId, productId))
			{
				deviceFound = aDevice;
			}
		}
		return deviceFound;
	}
}
