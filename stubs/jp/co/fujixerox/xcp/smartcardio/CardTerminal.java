/* Stand-in for the device platform (jp.co.fujixerox.xcp), which the device provides at run time. */
package jp.co.fujixerox.xcp.smartcardio;

public abstract class CardTerminal {
    public abstract boolean isCardPresent() throws CardException;

    public abstract boolean waitForCardPresent(long timeout) throws CardException;
}
