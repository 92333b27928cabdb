/*
 * Registers XRXSmartCardServiceFactorySpi under the key "SmartCardServiceFactory.HID" when
 * constructed, and hands out a Service for that type and algorithm to any card passed to
 * getService.
 */
package com.cymelia.provider.cardservice;

import com.cymelia.provider.iccard.ICCard;

import java.io.Serializable;
import java.util.logging.Logger;

import jp.co.fujixerox.xcp.security.NoSuchAlgorithmException;
import jp.co.fujixerox.xcp.smartcardio.Card;
import jp.co.fujixerox.xcp.smartcardservice.SmartCardServiceProvider;

public class XRXSmartCardServiceProvider extends SmartCardServiceProvider
		implements Serializable {
	private static final long serialVersionUID = 7643215421465823302L;
	private static final Logger logger = Logger.getLogger(
			XRXSmartCardServiceProvider.class.getName());
	
	public final static String TYPE="HID";
	/**
	 * Evaluates to "SmartCardServiceFactory.HID", the same key XRXService.getClassName builds from
	 * type and algorithm.
	 */
	public final static String KEY="SmartCardServiceFactory"+"."+TYPE;
	public final static String NAME="XRXSmartCardService";
	public final static String FACTORY_VALUE=com.cymelia.provider.cardservice.XRXSmartCardServiceFactorySpi.class.getName();
	public final static double VERSION=1.0;
	public final static String INFO="My provider for SmartCardService";
	
	public XRXSmartCardServiceProvider() {
		super(NAME, VERSION, INFO);
		logger.info("XRXSmartCardServiceProvider  is called");
		// Storing the factory class name under KEY is what lets a lookup of that type and
		// algorithm find the factory.
		put(KEY,FACTORY_VALUE);
	}

	public boolean isAccept(Card card)
	{
		// The ICCard test is only logged; the method returns true for every card, including null.
		boolean isAccepted=(card instanceof ICCard);
		
		logger.info("XRXSmartCardServiceProvider  is accepted"+card+" "+isAccepted);
		return true;
	}
	
	public  jp.co.fujixerox.xcp.java.security.Provider.Service getService(Card card)
	{
		logger.info("XRXSmartCardServiceProvider  is getService");
			if(isAccept(card))
			{ 
				logger.info("XRXSmartCardServiceProvider  is card accepted");
				// These literals equal the two halves of KEY.
				return jp.co.fujixerox.xcp.java.security.Provider.Service.newInstance(this, "SmartCardServiceFactory","HID");
			}
		
			return null;
		
	}
		
		/**
		 * Builds an ICCard from a one-byte array, then runs lookup, instantiation with that card
		 * and getAlgorithm, discarding the results.
		 */
		public static void main(String[] argv)
		{
		   byte[] b = new byte[1];
		   Card card = new ICCard(b);
		   XRXSmartCardServiceProvider provider = new XRXSmartCardServiceProvider();
		   jp.co.fujixerox.xcp.java.security.Provider.Service service =provider.getService(card);
		   try {
			   service.newInstance(card);
		   } catch (NoSuchAlgorithmException e) {
			   e.printStackTrace();  
		   }   
		    service.getAlgorithm();
		   
		}
		

  
	

}
