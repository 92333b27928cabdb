/* Stand-in for the device platform (jp.co.fujixerox.xcp), which the device provides at run time. */
package jp.co.fujixerox.xcp.smartcardio;

import java.util.List;

public abstract class CardTerminals {
    public enum State { ALL }

    public abstract List list(State state) throws CardException;

    public abstract boolean waitForChange(long timeout) throws CardException;
}
