/* Stand-in for the device platform (jp.co.fujixerox.xcp), which the device provides at run time. */
package jp.co.fujixerox.xcp.smartcardservice;

public abstract class SmartCardServiceProvider extends java.security.Provider {
    protected SmartCardServiceProvider(final String name, final double version, final String info) {
        super(name, version, info);
    }
}
