/*
 * A CardChannel tied to a single ICCard. The channel number passed in is not stored, and
 * getChannelNumber reports 0 in every case. Neither transmit method reads its input.
 */
package com.cymelia.provider.iccard;

import java.nio.ByteBuffer;

import jp.co.fujixerox.xcp.smartcardio.Card;
import jp.co.fujixerox.xcp.smartcardio.CardChannel;
import jp.co.fujixerox.xcp.smartcardio.CardException;
import jp.co.fujixerox.xcp.smartcardio.CommandAPDU;
import jp.co.fujixerox.xcp.smartcardio.ResponseAPDU;

/**
 * Description: HID CardTerminal Card Channel
 */
public class ICCardChannel extends CardChannel {
    private ICCard aCard;

    /**
     * The channelNumber argument is accepted but discarded.
     */
    public ICCardChannel(final ICCard card, final int channelNumber) {
        super();
        aCard = card;
    }

    /**
     * {@inheritDoc}
     */
    public Card getCard() {

        return aCard;
    }

    /**
     * {@inheritDoc}
     */
    public int getChannelNumber() {

        return 0;
    }

    /**
     * {@inheritDoc}
     */
    public ResponseAPDU transmit(final CommandAPDU apdu)
        throws CardException {

        // Any command yields null, so callers get no ResponseAPDU to read.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public int transmit(final ByteBuffer byteBuff, final ByteBuffer byteBuff2)
        throws CardException {

        // Reports 0 response bytes, and neither buffer is read or changed.
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    public void close()
        throws CardException {


    }
}
