package com.cymelia.provider.iccard;

import java.util.logging.Logger;

import jp.co.fujixerox.xcp.smartcardio.Card;
import jp.co.fujixerox.xcp.smartcardio.CardException;
import jp.co.fujixerox.xcp.smartcardio.CardTerminal;
import jp.co.fujixerox.xcp.smartcardio.ClosableCardTerminal;

/**
 * Description: Extended the <code>CardTerminals</code> class to support
 * HID devices.
 */
public class ICCardTerminal extends CardTerminal implements ClosableCardTerminal {
    private static final Logger logger = Logger.getLogger(ICCardTerminal.class.getName());

    private ICCardTerminals terminals;

    /**
     * The constructor.
     *
     * @param icCardTerminals the CardTerminals associated with this terminal.
     */
    public ICCardTerminal(final ICCardTerminals icCardTerminals) {
        terminals = icCardTerminals;
        System.out.println("ICCardTerminal: init");
    }

    /**
     * {@inheritDoc}
     */
    public String getName() {
        return terminals.getName();
    }

    /**
     * {@inheritDoc}
     */
    public Card connect(final String s) throws CardException {
        logger.info(HIDProvider.programKey + " connect " + s);
        
        if (isCardPresent()) {
            // Built with the empty constructor, so the card's ATR is null.
            return new ICCard();
        } else {
            throw new CardException("No card present!");
        }
    }

    /**
     * {@inheritDoc}
     */
    public boolean isCardPresent() throws CardException {
    	// Every presence check marks the USB reader as connected, which is the flag
    	// ICCardMonitor.waitForUSBConnected polls.
    	ICCardTerminals.setUSBConnected(true);
        return false;
    }

    /**
     * {@inheritDoc}
     */
    public boolean waitForCardPresent(final long timeout)
        throws CardException {
        return waitForCardChange(timeout, false);
    }

    /**
     * WaitForCardChange - wait for the card status to change.
     *
     * @param timeout a long value
     * @param absent a boolean value
     * @return a boolean value
     * @exception CardException if an error occurs
     */
    private synchronized boolean waitForCardChange(final long timeout, final boolean absent)
        throws CardException {
        long end;
        long start = System.currentTimeMillis();
        long wt = timeout;
        // True means keep waiting: when waiting for absence the card is still present, and when
        // waiting for presence it is still absent.
        boolean cardState = absent ? isCardPresent() : !isCardPresent();

        while (cardState && ((start + timeout) > System.currentTimeMillis())) {
            try {
                // wait() releases this terminal's lock until notify on this object or until wt ms
                // pass, and the state is checked again after waking.
                wait(wt);
                // re-check the card state after waiting
                cardState = absent ? isCardPresent() : !isCardPresent();
            } catch (InterruptedException ignore) {
                wt = timeout - (System.currentTimeMillis() - start);
            }
        }

        end = System.currentTimeMillis();
        // Success is judged by elapsed time, not card state; with timeout 1000, leaving after 300
        // ms gives true and after 1000 ms or more gives false, and a timeout of 0 always gives
        // false.
        return timeout > (end - start);
    }

    /**
     * {@inheritDoc}
     */
    public boolean waitForCardAbsent(final long timeout)
        throws CardException {
        return waitForCardChange(timeout, true);
    }

    /**
     * {@inheritDoc}
     */
    public void close() {
        logger.info(HIDProvider.programKey + " close ");
    }
}
