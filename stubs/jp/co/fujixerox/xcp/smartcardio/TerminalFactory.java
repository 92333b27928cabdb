/* Stand-in for the device platform (jp.co.fujixerox.xcp), which the device provides at run time. */
package jp.co.fujixerox.xcp.smartcardio;

import java.security.Provider;

import jp.co.fujixerox.xcp.security.NoSuchAlgorithmException;

/** The device's way in: creates the provider's "TerminalFactory." + type class with the given parameters. */
public final class TerminalFactory {
    private final TerminalFactorySpi spi;

    private TerminalFactory(final TerminalFactorySpi spi) {
        this.spi = spi;
    }

    public static TerminalFactory getInstance(final String type, final Object params, final Provider provider)
        throws NoSuchAlgorithmException {
        jp.co.fujixerox.xcp.java.security.Provider.Service service =
            jp.co.fujixerox.xcp.java.security.Provider.Service.newInstance(provider, "TerminalFactory", type);
        return new TerminalFactory((TerminalFactorySpi) service.newInstance(params));
    }

    public CardTerminals terminals() {
        return spi.engineTerminals();
    }
}
