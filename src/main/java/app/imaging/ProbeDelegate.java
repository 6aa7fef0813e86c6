/*
 * Probe that stands for one of several complete configurations (profiles) of the same hardware and
 * points `target` at the one that fits the current mode and flip. setModeAndFlip stores the two
 * choices; subclasses pick the profile and share its tables. Queries that depend on the profile
 * are forwarded to the target.
 */
package app.imaging;

public class ProbeDelegate extends BasicProbe {
    /** The active profile. */
    public BasicProbe target;
    /** Scan mode the profile was chosen for (0 B, 1 M ...). */
    public int mode;
    /** Whether the image is flipped (the paging/steering direction reversed). */
    public boolean flipped;

    public ProbeDelegate() {}
    public ProbeDelegate(String sn) { super(sn); }

    public void setModeAndFlip(int mode, boolean flipped) {
        this.mode = mode;
        this.flipped = flipped;
    }

    public int getMode() {
        return mode;
    }

    public boolean isFlipped() {
        return flipped;
    }

    /** Highest gain the renderer may set, as the profile allows. */
    public int getGainLimit() {
        return target != null ? target.getGainLimit() : 105;
    }

    public int getDefaultDepth(int mode, boolean flipped) {
        return target != null ? target.getDefaultDepth(mode, flipped) : 100;
    }
}
