/*
 * A Card whose only state is an ATR, set by the byte-array constructor. The no-argument
 * constructor leaves atr null, so getATR then returns null. getBasicChannel builds a fresh
 * ICCardChannel on channel 0 for each call, and getProtocol returns a fixed string. The remaining
 * Card operations only log or return fixed values.
 */
package com.cymelia.provider.iccard;

import java.util.logging.Logger;

import jp.co.fujixerox.xcp.smartcardio.ATR;
import jp.co.fujixerox.xcp.smartcardio.Card;
import jp.co.fujixerox.xcp.smartcardio.CardChannel;
import jp.co.fujixerox.xcp.smartcardio.CardException;

/**
 * Description: HID CardTerminal Card
 */
public class ICCard
    extends Card {

    private static final Logger logger = Logger.getLogger(ICCard.class.getName());

    private ATR atr;

    /**
     * The constructor.
     * 
     * @param atrBytes the ATR in bytes.
     */
    public ICCard(final byte[] atrBytes) {
        // The ATR wraps the given bytes, so the card keeps whatever the caller passed.
        atr = new ATR(atrBytes);
    }

    /**
     * The empty constructor.
     */
    public ICCard() {
    }

    /**
     * {@inheritDoc}
     */
    public ATR getATR() {
        logger.info(HIDProvider.programKey + " getATR ");
        return atr;
    }

    /**
     * getCardStrToByte convert a string of space separated hex values to bytes.
     *
     * @param str a String value
     * @return a byte[] value
     */
    public byte[] getCardStrToByte(final String str) {
        // A limit of 0 drops trailing empty tokens, but a leading space or two adjacent spaces
        // still produce an empty token, which makes parseInt throw NumberFormatException.
        String [] strValues = str.split(" ", 0);

        byte[] returnValues = new byte[strValues.length];

        for (int i = 0; i < strValues.length; i++) {
            // The value is parsed as base 16, and the byte cast keeps the low 8 bits. For example,
            // "0A FF" gives 10 and 255, and 255 becomes -1.
            returnValues[i] = (byte) Integer.parseInt(strValues[i], 16);
        }

        return returnValues;
    }    
    /**
     * {@inheritDoc}
     */
    public String getProtocol() {
        logger.info(HIDProvider.programKey + " getProtocol ");
        // The value is fixed and does not depend on the ATR.
        return "0x01";
    }

    /**
     * {@inheritDoc}
     */
    public CardChannel getBasicChannel() {
        logger.info(HIDProvider.programKey + " getBasicChannel ");
        // Each call returns a new channel object, so two calls never share channel state.
        return new ICCardChannel(this, 0);
    }

    /**
     * {@inheritDoc}
     */
    public CardChannel openLogicalChannel()
        throws CardException {
        logger.info(HIDProvider.programKey + " openLogicalChannel ");
        // Callers receive null rather than a channel and must check for it.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public void beginExclusive()
        throws CardException {
        logger.info(HIDProvider.programKey + " beginExclusive ");
    }

    /**
     * {@inheritDoc}
     */
    public void endExclusive()
        throws CardException {
        logger.info(HIDProvider.programKey + " endExclusive ");
    }

    /**
     * {@inheritDoc}
     */
    public byte[] transmitControlCommand(final int controlCode, final byte[] command)
        throws CardException {
        logger.info(HIDProvider.programKey + " transmitControlCommand ");
        // The controlCode and command are ignored, and the result is always an empty array.
        return new byte[0];
    }

    /**
     * {@inheritDoc}
     */
    public void disconnect(final boolean reset)
        throws CardException {
    }
}
