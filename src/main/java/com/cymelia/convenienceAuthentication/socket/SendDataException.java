/*
 * Checked exception carrying only a message for failed card sends.
 */
package com.cymelia.convenienceAuthentication.socket;

public class SendDataException extends Exception {

	public SendDataException( String message ) {
		super( message );
	}
}
