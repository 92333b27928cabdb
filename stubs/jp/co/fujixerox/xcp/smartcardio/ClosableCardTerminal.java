/* Stand-in for the device platform (jp.co.fujixerox.xcp), which the device provides at run time. */
package jp.co.fujixerox.xcp.smartcardio;

public interface ClosableCardTerminal {
}
