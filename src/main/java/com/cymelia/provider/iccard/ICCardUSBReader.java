package com.cymelia.provider.iccard;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import jp.co.fujixerox.xcp.jniusb.JNIUSBException;
import jp.co.fujixerox.xcp.jniusb.USBDevice;
import jp.co.fujixerox.xcp.jniusb.USBEndpoint;
import jp.co.fujixerox.xcp.jniusb.USBEndpointDescriptor;
import jp.co.fujixerox.xcp.jniusb.USBInterface;
import jp.co.fujixerox.xcp.jniusb.USBInterfaceDescriptor;
import jp.co.fujixerox.xcp.smartcardio.CardException;

/**
 * Collects keyboard-style HID reports from one interrupt endpoint until the done key arrives. The
 * collected characters and doneReading persist until clear().
 */
public class ICCardUSBReader
{
    /**
     * This is compared with the whole bmAttributes value, so only an exact match selects an
     * endpoint.
     */
    private static final int ATTRIBUTE_INTERRUPT = 3;    
    private static final Logger logger =
            Logger.getLogger(ICCardUSBReader.class.getName() );
    /** How long to wait for a USB read cycle */
    private static final int INTERRUPT_READ_TIMEOUT_MS = 5000;
    
    private static final int DIRECTION_MASK_IN = 0x83;
    /** 
    * This code should be
    * returned when the parseResponse method encounters a malformed reply.
    */
    private static final int ERROR_MALFORMED_RESPONSE = 0xFF;
    
    private USBEndpoint interruptEP;
    
    private static final long USB_DISCONNECTED_WAIT = 5000;
    /** the keyboard characters */
    private ArrayList keyboardValues = new ArrayList();
    private boolean doneReading = false;
    private HIDCardInfo hidCardInfo = null;
    /**
     * Characters equal to this string are dropped instead of collected.
     */
    private static final String NULL_STRING = String.valueOf((char) 0xFFFF);
    /** the default direction fo reading the stuff */
    private int direction_mask_in = DIRECTION_MASK_IN;
    private String productID;
    private String vendorID;
    private String readerType;
    
    public ICCardUSBReader( USBDevice usbdevice, USBInterfaceDescriptor usbDescriptor,
        CardReaders.DeviceInfo cardReaderInfo  ) 
    {
        
        // Any failure is swallowed and leaves interruptEP null. hasUsbEndPoint then reports false,
        // so the caller can retry with another mask. A null cardReaderInfo keeps the default mask
        // and leaves the ids and reader type null.
        try
        {
            if (cardReaderInfo != null)
            {
                this.direction_mask_in = cardReaderInfo.getDirectionInMask();
                this.productID = cardReaderInfo.getProductId();
                this.vendorID = cardReaderInfo.getVendorId();
                this.readerType = cardReaderInfo.getReaderType();
            }
            USBInterface usif = usbdevice.getInterface( usbDescriptor );
            usif.claimInterface();
            ArrayList endpoints = usif.getEndpoints();
            interruptEP = findEndpoint( endpoints );
        }
        catch ( Exception e )
        {
            //ignore claim interface exception we wil retry using another interface
        }
    }
    
    /**
     * Leaves interruptEP null, so readHID only pauses and returns false.
     */
    public ICCardUSBReader()
    {
    }
    
    private USBEndpoint findEndpoint( ArrayList endpoints )
    {
        USBEndpoint interruptEP = null;
        int endpointsSize = endpoints.size();
        for( int i = 0; i < endpointsSize; i++ )
        {
            USBEndpoint ep = (USBEndpoint)endpoints.get( i );
            
            USBEndpointDescriptor epDescriptor = ep.getDescriptor();
            logger.info( "CardReader :: "+ epDescriptor.toString() );
            
            // Every bit of the mask must be set in the endpoint address. If several endpoints
            // qualify, the last one wins.
            if( ( epDescriptor.getBmAttributes() == 
                ATTRIBUTE_INTERRUPT ) && 
                (( epDescriptor.getBEndpointAddress() & 
                    direction_mask_in ) == direction_mask_in ) )
            {                
                interruptEP = ep;    
            }
        }
        logger.info( "CardReader :: "+ interruptEP );
        return interruptEP;      
    }
    
    /** 
    * Read HID data from card reader.
    * @return true if HID data found, no success if false returned.
    * @exception CardException if encountered error reading the HID data
    */    
    public boolean readHID() throws CardException
    {       
        return readHIDNum( interruptEP );    
    }   
    
    
    /** 
    * Read bytes from reader while card moving though.
    * @param  usbEp USBEndpoint in charge of reading HID card reader's input
    * @return true if HID data found, no success if false returned.
    * @exception CardException if encountered error reading the HID data
    */
    public synchronized boolean readHIDNum(USBEndpoint usbEp)
        throws CardException
    {   
        boolean rtrn = false;

        if ( usbEp == null ) 
        {
            // With no endpoint, the full timeout is slept so that polling callers do not spin.
            pause( INTERRUPT_READ_TIMEOUT_MS );    
            return false;
        }   
        byte[] res = new byte[usbEp.getDescriptor().getWMaxPacketSize()];
        try
        {
            usbEp.interruptRead( res, INTERRUPT_READ_TIMEOUT_MS );
            // The return value is ignored; completion is signalled only through doneReading.
            parseResponse( res );
            // doneReading stays true until clear(), so callers must clear between cards or later
            // reads keep reporting true.
            if (doneReading)
            {
                hidCardInfo = createCardInfo( stringifyHIDNum() );
                rtrn = true;
            }
        }
        catch( JNIUSBException e )
        {            
            // encountered error while USB sent response to us.    
            // (for example, device disconnect)        
            try 
            {
                // A short back-off after a USB error such as a disconnect. The method then returns
                // false so the caller polls again.
                Thread.sleep(300);
            } 
            catch (InterruptedException ie) 
            {
                // Nothing happens.
            }  
            
        }   
        return rtrn;
    }   
    
    protected HIDCardInfo createCardInfo( String cardId )
    {
        logger.info("Create Card Info of "+cardId.length()+" characters:"+vendorID+":"+productID);
        return new HIDCardInfo( cardId, vendorID, productID );
    }

    /**
    * Change list into a string.
    * convert to more readable form.
    */    
    public String stringifyHIDNum()
    {
        StringBuffer buffer = new StringBuffer(keyboardValues.size());
        for (int i = 0; i < keyboardValues.size(); i++)
        {
            buffer.append(keyboardValues.get(i));
        }
        return buffer.toString();    
    }   
    
    /**
    * Return HIDCardInfo object corresponding to card last read.
    */
    public HIDCardInfo getCardInfo()
    {
        return hidCardInfo;   
    }   
    
    public boolean isHIDCardReaderType()
    {
        return this.readerType.equals( CardReaders.HID );
    }
    /**  
    * Translates response from card reader.
    * @param response fragment of card id to translate
    * @return numeric translation of card response; ERROR_MALFORMED_RESPONSE if error
    */
    public int parseResponse( byte[] response )
    {    
        // Byte 0 is the modifier and byte 2 the key code; byte 1 is not read. Every path returns
        // ERROR_MALFORMED_RESPONSE, so callers use doneReading instead.
        if( response.length <= 2 ) return ERROR_MALFORMED_RESPONSE;
        int rtn = ERROR_MALFORMED_RESPONSE;    
    
        byte modifierByte = response[0];   
        byte stringByte = response[2]; 
        ConversionUtil.printOutResponse( response, logger );
        // A zero key byte means this report carries no key and is skipped.
        if (stringByte != 0)
        {
            boolean finished = addByte(modifierByte, stringByte);
            if (finished)
            {
                doneReading = true;            
            }
        }
        
        return rtn;
    }   
    
    public boolean addByte(byte modifierByte, byte stringByte)
    {
        String keyboardValue = String.valueOf(ConversionUtil.hexToKeyboardChar(
                (char) stringByte, (char)modifierByte));
        boolean cardIsread = false;
        // this key marks the end of a card read
        if (keyboardValue.equals(String.valueOf(ConversionUtil.DONE_READING) ) )
        {
            cardIsread = true;
        }
        else if (! (NULL_STRING).equals(keyboardValue) )
        {    
            //avoid exceptions with the first byte
            keyboardValues.add( keyboardValue);
        }
        
        return cardIsread;
    }

    /**
    * @return the keyboardValues
    */
    public ArrayList getKeyboardValues()
    {
        return keyboardValues;
    }
    
    /**
    * Pause needed to get desired timing for UI monitoring functions.
    * @param time    How long in milliseconds to pause
    */
    public static void pause( long time )
    {
        try
        {
            Thread.sleep( time );
        }
        catch( InterruptedException e )
        {
            logger.log( Level.WARNING, e.getMessage() );
        }
    }
    
    /**
    * Clear interstate before next card scan.
    */
    public void clear()
    {
        doneReading = false;
        hidCardInfo = null;
        // A new list is made instead of clearing the old one, so a list already returned by
        // getKeyboardValues keeps its contents.
        keyboardValues = new ArrayList();
    }
    public boolean hasUsbEndPoint()
    {
        return (interruptEP != null);
    }
}
