/*
 * Chooses the CardTerminals that this factory SPI returns, based on the runtime type of the
 * constructor argument, and starts a ServerInformationSocket server thread for each instance. A
 * CardTerminals argument is used as is, while a USBDeviceInfo or any other value yields an
 * ICCardTerminals that shares the new socket. engineTerminals returns the one set chosen at
 * construction.
 */
package com.cymelia.provider.iccard;

import com.cymelia.convenienceAuthentication.socket.ServerInformationSocket;

import java.util.logging.Logger;

import jp.co.fujixerox.xcp.jniusb.USBDeviceInfo;
import jp.co.fujixerox.xcp.smartcardio.CardTerminals;
import jp.co.fujixerox.xcp.smartcardio.TerminalFactorySpi;

/**
 * Description: HID Implementation of <code>TerminalFactorySpi</code>.
 */
public class HIDTerminalFactorySpi
    extends TerminalFactorySpi {

    private final CardTerminals terminals;

    private static final Logger logger = Logger.getLogger(HIDTerminalFactorySpi.class.getName());

    private ServerInformationSocket authSocket;
    /**
     * Static, so it counts constructions across all instances; it only feeds the log line.
     */
    private static int number = 0;

    /**
     * The constructor.
     *
     * @param obj the parameters used for this terminal.  Can be either be
     * a CardTerminals or USBDeviceInfo.
     */
    public HIDTerminalFactorySpi(final Object obj) {
        if (authSocket != null) {
            logger.info(HIDProvider.programKey + "HIDTerminalFactorySpi:: authSocket already running");
        }
        // Each construction creates its own socket and starts its server thread before the
        // terminals are chosen, so the socket exists when ICCardTerminals receives it.
        authSocket = new ServerInformationSocket();
        authSocket.startServerThread();

        number++;
        logger.info(HIDProvider.programKey + "HIDTerminalFactorySpi:: " + obj + " " + number);

        // A null argument fails both instanceof checks and falls through to the plain
        // ICCardTerminals(authSocket) branch.
        if (obj instanceof CardTerminals) {
            terminals = (CardTerminals) obj;
        } else if (obj instanceof USBDeviceInfo) {
            terminals = new ICCardTerminals((USBDeviceInfo) obj, authSocket);
        } else {
            terminals = new ICCardTerminals(authSocket);
        }
    }

    /**
     * {@inheritDoc}
     */
    protected CardTerminals engineTerminals() {
        logger.info(HIDProvider.programKey + "engineTerminals " + terminals.toString());
        return terminals;
    }

}
