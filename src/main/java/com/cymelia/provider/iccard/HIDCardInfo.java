/*
 * Holds a card ID with vendor and product ID strings, set only in the constructor and read through
 * getters.
 */
package com.cymelia.provider.iccard;

public class HIDCardInfo
{
	private String cardId;
	private String vendorId;
	private String productId;

	public HIDCardInfo(String aCardId, String aVendorID, String aProductID)
	{
		this.cardId = aCardId;
		this.vendorId = aVendorID;
		this.productId = aProductID;
	}

	public static HIDCardInfo copy(HIDCardInfo hidCardInfo)
	{
		// Builds a new instance from the three values; a null argument throws
		// NullPointerException.
		return new HIDCardInfo(hidCardInfo.getCardId(), hidCardInfo.getVendorId(), hidCardInfo.getProductId());
	}

	public String getCardId()
	{
		return (this.cardId);
	}

	public String getVendorId()
	{
		return (this.vendorId);
	}

	public String getProductId()
	{
		return (this.productId);
	}
}
