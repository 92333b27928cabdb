/* Stand-in for the device platform (jp.co.fujixerox.xcp), which the device provides at run time. */
package jp.co.fujixerox.xcp.smartcardservice;

public interface AuthInfo {
    String getType();

    String getUserID();
}
