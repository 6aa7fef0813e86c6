/*
 * Channel B of the SX-1T probe: the WXP convex array (see SteeredProbeB).
 */
package app.imaging;

public class Sx1tChannelB extends SteeredProbeB {
    public Sx1tChannelB(String sn) {
        super(sn);
    }
}
