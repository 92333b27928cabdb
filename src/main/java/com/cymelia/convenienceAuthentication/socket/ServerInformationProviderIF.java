/*
 * Supplies server settings; CardAuth calls it off its constructor's thread.
 */
package com.cymelia.convenienceAuthentication.socket;

public interface ServerInformationProviderIF {
	public ServerInformation getServerInformation();
}
