/* Stand-in for the device platform (jp.co.fujixerox.xcp), which the device provides at run time. */
package jp.co.fujixerox.xcp.smartcardio;

public final class ATR {
    private final byte[] bytes;

    public ATR(final byte[] atr) {
        bytes = atr.clone();
    }

    public byte[] getBytes() {
        return bytes.clone();
    }
}
