/*
 * Turns a card id read from the reader into numbered magnetic-stripe tracks and sends them through
 * SendCardInfoIF when executed. The constructor sets the logger before it builds the tracks,
 * because createTracksData logs. execute sends the whole track array in one call and only logs
 * send failures.
 */
package com.cymelia.provider.iccard;

import com.cymelia.convenienceAuthentication.socket.MagneticStripeTrackData;
import com.cymelia.convenienceAuthentication.socket.SendCardInfoIF;
import com.cymelia.convenienceAuthentication.socket.SendDataException;

import java.util.logging.Logger;

public class MagStripeSendCommand implements SendCommandIF
{
    private Logger logger;
    private SendCardInfoIF cardAuth;
    private MagneticStripeTrackData trackData[];
    
    public MagStripeSendCommand( Logger alogger, 
        HIDCardInfo aCardInfo, 
        SendCardInfoIF aCardAuth )
    {
        this.logger = alogger;
        createTracksData(aCardInfo );
        this.cardAuth = aCardAuth;
    }
    
    protected void createTracksData(HIDCardInfo cardInfo)
    {
        String longCardId = cardInfo.getCardId();
        // Puts a '*' before each ';' and splits on '*', so every ';' starts a new track. For
        // example, "A1;B2" becomes "A1*;B2" and then ["A1", ";B2"]. An id that starts with ';'
        // gives an empty first track.
        String adjustedCardid = longCardId.replaceAll( "\\;", "\\*;");
        String[] subStrings = adjustedCardid.split("\\*");
        logger.info("Creating magnetic trackdata");
       
        trackData = new MagneticStripeTrackData[subStrings.length];
        
        for ( int i=0; i < subStrings.length; i++ )
        {
            // Track numbers start at 1, so index 0 becomes track 1.
            int number = i+1;
            logger.info(i+"> track of "+subStrings[i].length()+" characters");
            trackData[i] = new MagneticStripeTrackData(number, subStrings[i]);
        }
    }
    
    public void execute()
    {
        try
        {
            cardAuth.sendInfo( this.trackData);
        }
        catch( SendDataException sendDataException )
        {
            logger.info( "HID read status monitor thread SendDataException: " 
                + sendDataException );
        }
    }    
}
