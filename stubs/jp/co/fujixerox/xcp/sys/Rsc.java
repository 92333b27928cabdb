/* Stand-in for the device platform (jp.co.fujixerox.xcp), which the device provides at run time. */
package jp.co.fujixerox.xcp.sys;

/** One item of the device's system data; write() prints what was written. */
public class Rsc {
    private final int group;
    private final int item;
    private int value;

    public Rsc(final int group, final int item) {
        this.group = group;
        this.item = item;
    }

    public void set(final int newValue) {
        value = newValue;
    }

    public void write() {
        System.out.println("Rsc " + group + "-" + item + " = " + value);
    }
}
