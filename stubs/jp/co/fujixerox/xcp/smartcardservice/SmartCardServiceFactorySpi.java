/* Stand-in for the device platform (jp.co.fujixerox.xcp), which the device provides at run time. */
package jp.co.fujixerox.xcp.smartcardservice;

public abstract class SmartCardServiceFactorySpi {
    public abstract SmartCardService[] getSmartCardServices() throws SmartCardException;
}
