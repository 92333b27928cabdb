/* Stand-in for the device platform (jp.co.fujixerox.xcp), which the device provides at run time. */
package jp.co.fujixerox.xcp.smartcardio;

public class CardException extends Exception {
    public CardException(final String message) {
        super(message);
    }
}
