/*
 * Finds a USB card reader that exposes an HID-class interface, opens and configures it, and starts
 * a status monitor that passes card reads to an authentication socket. Both constructors go
 * through getHIDCardInterface to pick an interface alternate setting. initialize then builds the
 * terminal and the USB device, and setupDevice opens, resets and configures the device and probes
 * direction masks until a reader gets an interrupt endpoint. The monitor field is set only when an
 * endpoint is found; without it, waitForChange just sleeps out the timeout. A static flag, set
 * from outside, records whether a reader is attached.
 */
package com.cymelia.provider.iccard;

import com.cymelia.convenienceAuthentication.socket.CardAuth;
import com.cymelia.convenienceAuthentication.socket.ServerInformationSocket;
import com.cymelia.suplementLogging.CardReadSupplementalLogging;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import jp.co.fujixerox.xcp.jniusb.JNIUSBException;
import jp.co.fujixerox.xcp.jniusb.USBBusInfo;
import jp.co.fujixerox.xcp.jniusb.USBConfigDescriptor;
import jp.co.fujixerox.xcp.jniusb.USBCore;
import jp.co.fujixerox.xcp.jniusb.USBDevice;
import jp.co.fujixerox.xcp.jniusb.USBDeviceInfo;
import jp.co.fujixerox.xcp.jniusb.USBInterfaceDescriptor;
import jp.co.fujixerox.xcp.jniusb.USBInterfaceInfo;
import jp.co.fujixerox.xcp.smartcardio.CardException;
import jp.co.fujixerox.xcp.smartcardio.CardTerminals;

/**
 * Exposes exactly one terminal, held in the terminal field, to the smartcardio framework.
 */
public class ICCardTerminals extends CardTerminals    
{
    /** Terminal for reading ICCards */
    private ICCardTerminal terminal;
    
    private static final Logger logger = 
        Logger.getLogger(ICCardTerminals.class.getName());
    
    /** Used to access device our card reader is on */
    private USBDevice usbdevice = null;
    
    /** Possible bInterfaceClass for the struck HID */
    private static final int HID_CLASS = 3;
    
    /** Status monitor for the reader */
    private ICCardMonitor monitor;
    
    /**
     * Known-reader entry from the last device checked by getHIDCardInterface. During a bus scan it
     * is overwritten for every device, and it is null when the product/vendor pair is not known.
     * setupDevice changes its direction mask while probing.
     */
    private CardReaders.DeviceInfo cardReaderInfo = null;
    
    /**
     * Direction masks that setupDevice tries, in this order, when the reader built with the
     * configured mask finds no interrupt endpoint.
     */
    private int[] endpointValues = { 129, 130, 131, 132 };
    
    /** Whether a card reader is attached to the system */
    private static boolean usbConnected = false;

    /**
    * Constructor used when devices are found (i.e., ICCardHotPlug).
    * @param   deviceInfo   The device found on the bus
    */
    public ICCardTerminals( USBDeviceInfo deviceInfo, ServerInformationSocket authSocket )
    {
        logger.info("CardReader ::  ICCardTerminals :: init "+deviceInfo.getDevnum());
        // If no setting matches, initialize gets a null descriptor and throws after it has created
        // the terminal; the exception is only logged, so monitor stays null.
        try
        {    
            USBInterfaceDescriptor usbDescriptor = getHIDCardInterface( deviceInfo );
            initialize( usbDescriptor, authSocket );
            logger.info("CardReader ::  const "+deviceInfo.toString());
        }
        catch( Exception e )
        {
            logger.info("CardReader ::  exception "+e.getMessage());
            CardReadSupplementalLogging.logThrow( e, logger, "CardReader :: ",
                    "Unknown Exception caught" );
        }
    }
    
    /**
    * Constructor to call at startup; searches the busses for a card reader.
    */
    public ICCardTerminals( ServerInformationSocket authSocket )
    {       
        // Scans the buses first; if no device initializes, usbdevice and monitor stay null.
        findDeviceAndInit( authSocket );
       
        logger.info( "CardReader :: Empty" );   
        System.out.println( "ICCardTerminals: Empty card terminal" );
        // Runs in every case and replaces any terminal that initialize created, so list returns
        // this instance.
        terminal = new ICCardTerminal( this );
    }
    
    private void findDeviceAndInit( ServerInformationSocket authSocket )
    {
        logger.info( "CardReader :: "+"findDeviceAndInit"+":: " );
        System.out.println( "ICCardTerminals: findDeviceAndInit" );
        // Walks every device on every bus and stops at the first one whose initialize completes; a
        // failing device is printed and skipped, but state that initialize set before failing
        // stays in place.
        Iterator busIterator = USBCore.getBusses().iterator();
        while ( busIterator.hasNext() )
        {
            USBBusInfo bus = (USBBusInfo)busIterator.next();
            Iterator deviceIterator = bus.getDevices().iterator();
            while ( deviceIterator.hasNext() )
            {
                USBDeviceInfo device = (USBDeviceInfo)deviceIterator.next();
                try
                {
                    USBInterfaceDescriptor altsetting = getHIDCardInterface( device );
                    // Null means no alternate setting had HID_CLASS and the expected subclass.
                    if (altsetting == null)
                    {
                        continue;
                    }
                    initialize( altsetting, authSocket );
                    return;
                }
                catch ( Exception e )
                {
                    e.printStackTrace();
                }
            }
        }
    }   
    
    /**
    * Required class for a CardTerminals: list state of all card terminals.
    */
    public List list( CardTerminals.State state ) throws CardException
    {

        // The state argument is ignored; the result is always a read-only list holding the current
        // terminal field.
        List ret = new ArrayList();
        ret.add( terminal );
        return Collections.unmodifiableList( ret);
    }

    
    /**
    * Required class for a CardTerminals:  wait for terminal state change
    */
    public synchronized boolean waitForChange( long timeout ) throws CardException
    {
        logger.info("CardReader ::  wait for change"+timeout);
        if ( monitor == null )
        {
            // no reader was found: nothing can change before the timeout
            ICCardMonitor.pause( timeout );
            return false;
        }
        // A change means the monitor's read counter has moved from its value at entry; wt starts
        // as the full timeout.
        long wt = timeout, before = monitor.getCardsRead();
        long start = System.currentTimeMillis();
        // Ends when the counter moves or the deadline start + timeout passes; every wakeup
        // re-checks both conditions.
        while ( before == monitor.getCardsRead() && 
          (start + timeout > System.currentTimeMillis()) )
        {
                try
                {
                    synchronized ( monitor )
                    {
                        // Checked again under the monitor's lock, so a count that changed after
                        // the loop test does not lead to a wait.
                        if ( before == monitor.getCardsRead() )
                            monitor.wait( wt );
                    }
                }
                catch ( InterruptedException ignore )
                {
                    // After an interrupt, only the time left is waited. For example, timeout 1000
                    // and an interrupt at 400 ms give wt = 600.
                    wt = timeout - (System.currentTimeMillis() - start);
                }
        }
        
        long end = System.currentTimeMillis();
        // True only if the loop ended before the timeout. For example, timeout 5000 and a read at
        // 1200 ms give 5000 > 1200, which is true.
        return (timeout > (end - start));
    }
    
    public String getName()
    {
        // Requires usbdevice, which initialize sets. The result is the descriptor's serial-number
        // field and then its product field, each followed by a newline.
        USBDeviceInfo dev = usbdevice.getInfo();
        return "" + dev.getDescriptor().getISerialNumber() + '\n' +
            dev.getDescriptor().getIProduct() + '\n';         
    }
    
    //////////////////////////////////////////////////////////////////////////////
    // PRIVATE METHODS
    //////////////////////////////////////////////////////////////////////////////
    private USBInterfaceDescriptor getHIDCardInterface( USBDeviceInfo device )
    {
        
        // Each match overwrites this value, so the last matching alternate setting across all
        // configurations and interfaces is returned.
        USBInterfaceDescriptor descriptor = null;
        int idProduct = device.getDescriptor().getIdProduct();
        int idVendor = device.getDescriptor().getIdVendor();
        logger.info( "CardReader :: "+"getHIDCardInterface"+":: "+
                   "device info "+idProduct+" "+idVendor );
        // Stored in the field as a side effect; setupDevice and ICCardUSBReader read it later.
        cardReaderInfo = CardReaders.getDevice( idProduct, idVendor );
        if (cardReaderInfo == null)
        {
            logger.info( "CardReader :: "+"getHIDCardInterface"+":: cardreader is null"
                );
        }
        else
        {
            logger.info( "CardReader :: "+"getHIDCardInterface"+":: "+
                cardReaderInfo.toString() );
        }
        
        ArrayList configurations = device.getConfigurations();
        int configurationsSize = configurations.size();
        for ( int i = 0; i < configurationsSize; i++ )
        {
            USBConfigDescriptor config = (USBConfigDescriptor)configurations.get( i );
            
            ArrayList interfaces = config.getInterfaces();
            int interfacesSize = interfaces.size();
            for ( int interfaceIndex = 0; interfaceIndex < interfacesSize; interfaceIndex++ )
            {
                USBInterfaceInfo usbif = (USBInterfaceInfo)interfaces.get( interfaceIndex );
                
                ArrayList altsettings = usbif.getAltsettings();
                int altsettingsSize = altsettings.size();
                for ( int altIndex = 0; altIndex < altsettingsSize; altIndex++ )
                {
                    USBInterfaceDescriptor altsetting = 
                        (USBInterfaceDescriptor)altsettings.get( altIndex );
                    // Expected subclass is 1 when the reader is not in CardReaders; otherwise it
                    // comes from that entry.
                    int bInterfaceSubClass = 1;
                    if ( cardReaderInfo != null)
                    {
                        bInterfaceSubClass = cardReaderInfo.getInterfaceSubclass();
                    }
                    logger.info( "CardReader :: "+"bInterface"+" :: "+bInterfaceSubClass );
                    logger.info( "CardReader :: "+"altsetting"+" :: "+
                            altsetting.getBInterfaceClass() );
                    if( (altsetting.getBInterfaceClass() == HID_CLASS) &&
                        (altsetting.getBInterfaceSubClass() == bInterfaceSubClass) )
                    {   
                        descriptor = altsetting;
                    }
                }
            }
        }
        return descriptor;
    }
    
    private void initialize( USBInterfaceDescriptor usbDescriptor, 
        ServerInformationSocket authSocket ) throws Exception
    {
        logger.info( "CardReader ::  "+"ICCardTerminals::initialize " );
        // Created before validation, so the terminal exists even if the class check below throws.
        terminal = new ICCardTerminal( this );
        
        if( usbDescriptor.getBInterfaceClass() != HID_CLASS )
            throw new Exception( "Invalid Interface class: "+
                usbDescriptor.getBInterfaceClass() );
        
        // Wraps the device that owns the interface's configuration; setupDevice and getName rely
        // on it.
        usbdevice = new USBDevice( usbDescriptor.getUsbInterface().
            getConfig().getDevice() );
        
        setupDevice( usbDescriptor, authSocket );
    }
    
    private void setupDevice( USBInterfaceDescriptor usbDescriptor, 
        ServerInformationSocket authSocket ) throws Exception
    {
        try
        {   
            logger.info( "CardReader ::  "+"setupDevice" );
            // Open, reset and set the configuration, in this order, before ICCardUSBReader claims
            // the interface.
            usbdevice.open();
            usbdevice.reset();
            usbdevice.setConfiguration( usbDescriptor.
                getUsbInterface().getConfig() );
            
            // get the endpoint from USBInterface
            ICCardUSBReader reader = new ICCardUSBReader( usbdevice, usbDescriptor, 
                cardReaderInfo );
            // ICCardUSBReader swallows claim and lookup errors and leaves its endpoint null, so
            // each remaining mask gets a fresh reader; this makes up to four extra attempts.
            int i = 0;
            while ( !reader.hasUsbEndPoint() && ( i < endpointValues.length ) )
            {
                cardReaderInfo.setDirectionInMask(endpointValues[i]);
                reader = new ICCardUSBReader( usbdevice, usbDescriptor, 
                    cardReaderInfo );
                i++;
            }
            if (reader.hasUsbEndPoint() )
            {
                // The monitor exists only when an endpoint was found; otherwise waitForChange just
                // sleeps.
                monitor = new ICCardMonitor( reader, 
                    new CardAuth( authSocket ) );
               
                monitor.monitorUSBStatus();
            }
            else
            {
                logger.info( "No USB endpoint detected, "+
                    "not listening for device anymore" );
            }
        }
        catch( JNIUSBException ise )
        {   
            try
            {
            // Best-effort reset after a USB error; its own failures are ignored so the original
            // error is the one reported.
            usbdevice.reset();
            }
            catch ( IllegalArgumentException e1 )
            {
                // ignore exception
            }
            catch ( JNIUSBException e1 ) 
            {
                //ignore exception
            }
            
            // Wrapped and rethrown so that findDeviceAndInit moves on to the next device.
            throw new Exception( ise );
        }
    }   
    
    
    /**
     * Static, so the value is shared by all instances; this class only stores it and reports it.
     */
    public static void setUSBConnected( boolean state )
    {
        usbConnected = state;
    }
    
    /**
    * Whether a card reader has been reported as connected.
    */
    public static boolean usbConnected()
    {
        return usbConnected;
    }
}
