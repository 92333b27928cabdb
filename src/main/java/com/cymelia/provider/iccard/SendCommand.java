/*
 * On execute, forwards the card read's product id, vendor id and card id to the authentication
 * sender; a SendDataException is only logged, not rethrown.
 */
package com.cymelia.provider.iccard;

import com.cymelia.convenienceAuthentication.socket.SendCardInfoIF;
import com.cymelia.convenienceAuthentication.socket.SendDataException;

import java.util.logging.Logger;

public class SendCommand implements SendCommandIF
{
    private Logger logger;
    private HIDCardInfo cardInfo;
    private SendCardInfoIF cardAuth;
    
    public SendCommand( Logger alogger, 
        HIDCardInfo aCardInfo, 
        SendCardInfoIF aCardAuth )
    {
        this.logger = alogger;
        this.cardInfo = aCardInfo;
        this.cardAuth = aCardAuth;
    }
    
    public void execute()
    {
        try
        {
            // Arguments go in the order product id, vendor id, card id.
            cardAuth.sendInfo(this.cardInfo.getProductId(),
                this.cardInfo.getVendorId(),
                this.cardInfo.getCardId() );
        }
        catch( SendDataException sendDataException )
        {
            logger.info( "HID read status monitor thread SendDataException: " 
                + sendDataException );
        }
    }    
}
