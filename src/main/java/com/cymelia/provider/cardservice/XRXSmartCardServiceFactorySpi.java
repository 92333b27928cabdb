/*
 * Factory SPI that keeps the card it receives and wraps it in a single XRXSmartCardService on
 * request. Its Object constructor matches the Object parameter class that XRXService registers for
 * "SmartCardServiceFactory".
 */
package com.cymelia.provider.cardservice;

import com.cymelia.provider.iccard.ICCard;

import java.util.logging.Logger;

import jp.co.fujixerox.xcp.smartcardio.Card;
import jp.co.fujixerox.xcp.smartcardservice.SmartCardException;
import jp.co.fujixerox.xcp.smartcardservice.SmartCardService;
import jp.co.fujixerox.xcp.smartcardservice.SmartCardServiceFactorySpi;

public class XRXSmartCardServiceFactorySpi extends SmartCardServiceFactorySpi {
   private Card card;
   private static final Logger logger = Logger.getLogger(
			XRXSmartCardServiceFactorySpi.class.getName());

   public XRXSmartCardServiceFactorySpi(Object parameter)
   {
   	
     logger.info("XRXSmartCardServiceFactorySpi  is called parameter"+parameter);
     System.out.println("XRXSmartCardServiceFactorySpi  is called"+parameter);
     // Both branches cast to Card, so a non-null parameter that is not a Card throws
     // ClassCastException; null is stored as null.
     if (parameter instanceof ICCard)
       {
    	logger.info("XRXSmartCardServiceFactorySpi  is called iccard"+parameter);
     	card=(Card)parameter;
       }
    
     else 
     {
     	logger.info("XRXSmartCardServiceFactorySpi  is called card"+parameter);
     	card=(Card)parameter;
     }
   }
   
   /**
    * Leaves card null, so services built later throw SmartCardException from their getters.
    */
   public XRXSmartCardServiceFactorySpi()
   {
	   logger.info("XRXSmartCardServiceFactorySpi  is called ");
	   
   }
   
   /**
    * Only logs; the reset flag is not used.
    */
   public void disconnect(boolean reset) throws SmartCardException 
   {
	logger.info("XRXSmartCardServiceFactorySpi  is disconnect");
   }
   
   public SmartCardService[] getSmartCardServices() throws SmartCardException
   {
	logger.info("XRXSmartCardServiceFactorySpi  is getSmartCardServices");
	System.out.println("XRXSmartCardServiceFactorySpi  is getSmartCardServices");
	// Builds a new service on every call.
	SmartCardService[] smartCardServices = new SmartCardService[1];	
    smartCardServices[0] = new XRXSmartCardService(card);
    return smartCardServices;
   }
   

}
