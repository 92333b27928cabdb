/*
 * Presents a user ID as contactless card information. The constructor keeps the ID and always sets
 * the type to "Contactless", whatever type is passed in. The name, IDm, user ID and identification
 * number getters all return that same ID.
 */
package com.cymelia.provider.cardservice;

import java.util.logging.Logger;

import jp.co.fujixerox.xcp.smartcardservice.ContactlessCardInfo;

public class XRXUserIdAuthInfo implements ContactlessCardInfo
{
	private String authType;

	private String userName;

	public String getName()
	{
		return userName;
	}

	private static final Logger logger = Logger.getLogger(XRXUserIdAuthInfo.class.getName());

	public XRXUserIdAuthInfo(String mUserID, String mAuthType)
	{
		logger.info("XRXUserIdAuthInfo  getAuthInfos" + mUserID + " " + mAuthType);
		// mAuthType is only logged here; getType never reflects it.
		authType = "Contactless";
		userName = mUserID;
	}

	public String getType()
	{
		logger.info("XRXUserIdAuthInfo  getType" + authType);
		return authType;
	}

	public String getIDm()
	{
		logger.info("XRXUserIdAuthInfo  getIDm" + userName);
		return userName;
	}

	public String getUserID()
	{
		logger.info("XRXUserIdAuthInfo  getUserID" + userName + " " + authType);
		return userName;
	}

	public String getByteID()
	{
		logger.info("XRXUserIdAuthInfo  getByteID" + userName + " " + authType);
		// Logs and then returns null, so callers must handle a missing byte ID.
		return null;
	}

	public String getUserSegment()
	{
		return null;
	}

	public String getIdentificationNo()
	{
		logger.info("XRXUserIdAuthInfo  getIdentificationNo" + userName + " " + authType);
		return userName;
	}
}
