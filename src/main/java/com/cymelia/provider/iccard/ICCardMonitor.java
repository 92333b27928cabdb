package com.cymelia.provider.iccard;

import com.cymelia.convenienceAuthentication.socket.SendCardInfoIF;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Description: HID Card monitor.
 */
public class ICCardMonitor {

    private static final Logger logger = Logger.getLogger(ICCardMonitor.class.getName());

    private static final long FIVE_SEC = 5000L;

    private ICCardUSBReader reader;

    /**
     * Static, so every monitor shares one dispatcher, and every constructor calls start() on it.
     */
    private static final SendCommandDispatcher dispatcher = new SendCommandDispatcher("SendCommand");

    private long cardsRead;

    private final transient SendCardInfoIF cardAuth;

    private static int threadsRun = 0;
    private static final long USB_TIMEOUT = 1000L;

    /**
     * Static, so only one monitor thread is tracked across all ICCardMonitor instances.
     */
    private static Thread workingThread = null;
    private static LocalRunnable runnable = null;

    /**
     * The constructor.
     *
     * @param aReader the <code>ICCardUSBReader</code> for this monitor.
     * @param auth the receiver of the card information read.
     */
    public ICCardMonitor(final ICCardUSBReader aReader, final SendCardInfoIF auth) {
        reader = aReader;
        cardAuth = auth;

        dispatcher.start();
    }

    /**
     * Blocks until the USB reader is reported as connected.
     *
     */
    public void waitForUSBConnected() {
        // Polls once per USB_TIMEOUT (1 s) and never returns if the reader is never reported as
        // connected; pause swallows interrupts, so they do not end the loop.
        while (! ICCardTerminals.usbConnected()) {
            pause(USB_TIMEOUT);
        }
    }

    /**
     * Starts a new thread monitoring the HID reader, stopping the
     * previously started one if present.
     */
    public synchronized void monitorUSBStatus() {
        logger.info(HIDProvider.programKey + "  start thread: " + threadsRun);
        
        // The previous loop is only flagged to stop, never interrupted or joined, so it can still
        // be inside a read when the new thread starts.
        if (workingThread != null) {
            logger.info(HIDProvider.programKey + " interrupt thread: is running");
            if (runnable != null) {
                runnable.stop(true);
                runnable = null;
            }
        }
        
        threadsRun++;

        // Marks the start of the five-second window in which reads are thrown away.
        long startTimeStamp = System.currentTimeMillis();
        logger.info("HID read status monitor thread: start reading " + startTimeStamp);

        runnable = new LocalRunnable(startTimeStamp);
        workingThread = new Thread(runnable);
        workingThread.start();

    }

    /**
     * Create a sendCommand record with information captured.
     */
    private void createSendCommand() {
        // Takes the card info before reader.clear() below wipes it.
        HIDCardInfo cardInfo = reader.getCardInfo();
        SendCommandIF sendHID;
        
        if (reader.isHIDCardReaderType()) {
            sendHID = new SendCommand(logger, cardInfo, cardAuth);
        } else {
            sendHID = new MagStripeSendCommand(logger, cardInfo, cardAuth);
        }
        dispatcher.addCommand(sendHID);
        reader.clear();
        // Incremented under this monitor's lock, shared with getCardsRead, and notifyAll wakes any
        // thread waiting on this monitor for a new read.
        synchronized (this) {
            cardsRead++;
            notifyAll();
        }
    }

    /**
     * Show the number of cards read.
     * @return number of cards read.
     */
    public synchronized long getCardsRead() {
        return cardsRead;
    }

    /**
     * Pause the current thread.
     *
     * @param ms the number of miliseconds to pause.
     */
    public static void pause(final long ms) {
        // Catching the interrupt clears the thread's interrupt status, so the caller just returns
        // early and carries on.
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            logger.log(Level.WARNING, e.getMessage());
        }
    }
    /**
     * Runnable thread execution specifier, to facilitate monitoring of card
     * reads.
     */
    public class LocalRunnable implements Runnable {
        private long startTimeStamp = 0;
        boolean running = true;

        /**
         * LocalRunnable - creates the monitor started at the given time.
         *
         * @param startTime a long value
         */
        public LocalRunnable(final long startTime) {
            startTimeStamp = startTime;
            logger.info("HID read status monitor thread: start reading " + startTimeStamp);

        }

        /**
         * {@inheritDoc}
         */
        public void run() {
            long readTimeStamp;
            running = true;
            waitForUSBConnected();

            // Ends when the USB reader is reported disconnected or stop() is called; run does not
            // restart itself.
            while (ICCardTerminals.usbConnected() && running) {
                try {
                    // Holding the reader's lock keeps readHID, getCardInfo and clear from
                    // interleaving with other code that synchronizes on the same reader.
                    synchronized (reader) {
                        if (reader.readHID()) {
                            readTimeStamp = System.currentTimeMillis();
                            logger.info("HID finish " + readTimeStamp);

                            // For example, with a start at 10000 a read at 14000 gives diff 4000
                            // and is cleared, while a read at 16000 gives 6000 and is sent;
                            // exactly 5000 is also cleared.
                            long diff = readTimeStamp - startTimeStamp;
                            logger.info("HID diff " + diff);
                            // reads within five seconds of the start are discarded
                            if (diff > FIVE_SEC) {
                                createSendCommand();
                            } else {
                                reader.clear();
                            }                            
                            } 
                        }
                } catch (Throwable t) {
                    // Any Throwable, Errors included, is only logged, and polling continues.
                    String err = t.getMessage();
                    logger.info("HID read status monitor thread: " + err);
                }
            }
        }

        /**
         * stop - to stop thread.
         *
         * @param flush a boolean value
         */
        public void stop(final boolean flush) {
           running = false;
        }
    }
}
