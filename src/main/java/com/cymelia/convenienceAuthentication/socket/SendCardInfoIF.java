/*
 * Two ways to submit a card reading: one for proximity ids and one for stripe tracks.
 */
package com.cymelia.convenienceAuthentication.socket;

public interface SendCardInfoIF {

	void sendInfo(String productID, String vendorID, String cardID)
			throws SendDataException;

	void sendInfo(MagneticStripeTrackData[] tracks) throws SendDataException;

}
