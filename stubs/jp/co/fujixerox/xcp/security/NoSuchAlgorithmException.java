/* Stand-in for the device platform (jp.co.fujixerox.xcp), which the device provides at run time. */
package jp.co.fujixerox.xcp.security;

public class NoSuchAlgorithmException extends Exception {
    public NoSuchAlgorithmException(final String message) {
        super(message);
    }

    public NoSuchAlgorithmException(final Throwable cause) {
        super(cause);
    }
}
