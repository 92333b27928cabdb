/*
 * Presents a Card as an authentication card service whose unique id, and also its name, is the
 * card's ATR bytes passed through ConversionUtil.hexToKeyboardChar. Each getter throws
 * SmartCardException when the service was built with a null card.
 */
package com.cymelia.provider.cardservice;

import com.cymelia.provider.iccard.ConversionUtil;
import com.cymelia.provider.iccard.ICCard;

import java.util.logging.Logger;

import jp.co.fujixerox.xcp.smartcardio.Card;
import jp.co.fujixerox.xcp.smartcardservice.AuthCardService;
import jp.co.fujixerox.xcp.smartcardservice.AuthInfo;
import jp.co.fujixerox.xcp.smartcardservice.CardServiceAttributes;
import jp.co.fujixerox.xcp.smartcardservice.SmartCardException;

public class XRXSmartCardService implements AuthCardService {
	/**
	 * These fields are static, so they are shared by every instance; each construction with a
	 * non-null card replaces the id and name that all instances return.
	 */
	private static String mServiceName="";
	private static String mUniqueId="";
	private static String mUserID="";
	private static String mAuthType="";
	private static String mFormat="";
	private static byte[] mEncoded=null;
	private Card aCard;
	private static final Logger logger = Logger.getLogger(
			XRXSmartCardService.class.getName());
		
	
	public XRXSmartCardService(Card card)
	{
		
		logger.info("XRXSmartCardService  is called"+card);
		aCard=card;
		// A null card leaves the static values from any earlier instance in place, starting from
		// "".
		if (card!=null)
		{	
		  if (card instanceof ICCard )
			{ 
		    ICCard iccard=(ICCard)card;
		    logger.info("XRXSmartCardService  is called iccard"+iccard.getATR());
		    mUniqueId = ConversionUtil.hexToKeyboardChar(iccard.getATR().getBytes());
		    mServiceName=mUniqueId;
			}
		 else
		  {
			logger.info("XRXSmartCardService  is called card"+card.getATR());
			mUniqueId = ConversionUtil.hexToKeyboardChar(card.getATR().getBytes());
			mServiceName=mUniqueId;
		  }
		}

	}
	
	public AuthInfo[] getAuthInfos() throws SmartCardException {
		
		logger.info("XRXSmartCardService  getAuthInfos"+mUniqueId+" "+mAuthType);
				// Returns exactly one auth info, pairing the unique id with mAuthType.
				if(aCard!=null)
			    return new AuthInfo[]{new XRXUserIdAuthInfo(mUniqueId,mAuthType)};
		
		else
			throw new SmartCardException();
	}

	public CardServiceAttributes getAttributes() throws SmartCardException {
		logger.info("XRXSmartCardService  CardServiceAttributes"+mUserID);
		// Each call returns a new default attributes object.
		if(aCard!=null)
	    return new CardServiceAttributes();
		else
			throw new SmartCardException();
	}

	public String getName() throws SmartCardException {
		logger.info("XRXSmartCardService  is getName"+mAuthType);
		// The name is always the same string as the unique id.
		if(aCard!=null)
		return mServiceName;
		else throw new SmartCardException();
	}

	public String getUniqueId() throws SmartCardException {
		logger.info("XRXSmartCardService  get getUniqueId"+mUniqueId);
		if(aCard!=null)
		return mUniqueId;
		 else throw new SmartCardException();
	}
	

	
	

}
