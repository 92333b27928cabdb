/*
 * Gets the smart card service factory for a card through XRXSmartCardServiceProvider and checks
 * what it yields: one service with one auth info, of type Contactless, whose user id is the card's
 * ATR bytes read as HID key codes. Without a card, the factory is still built, but asking for auth
 * infos throws.
 */
package com.cymelia.provider.cardservice;

import static org.junit.Assert.assertEquals;

import com.cymelia.provider.iccard.ICCard;

import jp.co.fujixerox.xcp.smartcardio.Card;
import jp.co.fujixerox.xcp.smartcardservice.AuthCardService;
import jp.co.fujixerox.xcp.smartcardservice.AuthInfo;
import jp.co.fujixerox.xcp.smartcardservice.SmartCardException;
import jp.co.fujixerox.xcp.smartcardservice.SmartCardService;
import jp.co.fujixerox.xcp.smartcardservice.SmartCardServiceFactorySpi;

import org.junit.Test;

public class XRXSmartCardServiceProviderTest {
    private static SmartCardService[] services(final Card card) throws Exception {
        // getService picks the service for the card, and newInstance builds the factory with the
        // card as its constructor parameter.
        SmartCardServiceFactorySpi factory = (SmartCardServiceFactorySpi)
            new XRXSmartCardServiceProvider().getService(card).newInstance(card);
        return factory.getSmartCardServices();
    }

    @Test
    public void theUserIdIsTheAtrReadAsKeyCodes() throws Exception {
        // As HID key codes, 0x1e, 0x1f and 0x20 are the digits 1, 2 and 3 and 0x04 is "a", so the
        // expected user id is "123a".
        SmartCardService[] services = services(new ICCard(new byte[] {0x1e, 0x1f, 0x20, 0x04}));
        assertEquals(1, services.length);
        AuthInfo[] authInfos = ((AuthCardService) services[0]).getAuthInfos();
        assertEquals(1, authInfos.length);
        assertEquals("Contactless", authInfos[0].getType());
        assertEquals("123a", authInfos[0].getUserID());
    }

    /**
     * With a null card, a service still comes back, but getAuthInfos throws SmartCardException.
     */
    @Test(expected = SmartCardException.class)
    public void withoutACardThereAreNoAuthInfos() throws Exception {
        ((AuthCardService) services(null)[0]).getAuthInfos();
    }
}
