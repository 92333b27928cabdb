package com.cymelia.example;

import com.cymelia.provider.cardservice.XRXSmartCardServiceProvider;
import com.cymelia.provider.iccard.HIDProvider;
import com.cymelia.provider.iccard.ICCard;

import jp.co.fujixerox.xcp.java.security.Provider;
import jp.co.fujixerox.xcp.smartcardio.CardTerminal;
import jp.co.fujixerox.xcp.smartcardio.CardTerminals;
import jp.co.fujixerox.xcp.smartcardio.TerminalFactory;
import jp.co.fujixerox.xcp.smartcardservice.AuthCardService;
import jp.co.fujixerox.xcp.smartcardservice.AuthInfo;
import jp.co.fujixerox.xcp.smartcardservice.SmartCardService;
import jp.co.fujixerox.xcp.smartcardservice.SmartCardServiceFactorySpi;

/**
 * Does the device's part in starting the plug-in.
 * With no argument: opens the HID terminal and polls it until stopped, so that swipes are read and sent.
 * With an ATR as space-separated hex: prints the type and user id of each auth info of its smart card service.
 */
public class DeviceExample {
    private static final long POLL_MS = 1000L;

    public static void main(final String[] args) throws Exception {
        if (args.length > 0) {
            ICCard card = new ICCard(new ICCard().getCardStrToByte(String.join(" ", args)));
            Provider.Service service = new XRXSmartCardServiceProvider().getService(card);
            SmartCardService[] services = ((SmartCardServiceFactorySpi) service.newInstance(card)).getSmartCardServices();
            for (int i = 0; i < services.length; i++) {
                AuthInfo[] authInfos = ((AuthCardService) services[i]).getAuthInfos();
                for (int j = 0; j < authInfos.length; j++) {
                    System.out.println(authInfos[j].getType() + " " + authInfos[j].getUserID());
                }
            }
            return;
        }
        CardTerminals terminals = TerminalFactory.getInstance(HIDProvider.TYPE, null, new HIDProvider()).terminals();
        CardTerminal terminal = (CardTerminal) terminals.list(CardTerminals.State.ALL).get(0);
        while (true) {
            terminal.waitForCardPresent(POLL_MS);
        }
    }
}
