/*
 * Channel B of the SX-7T probe: the WXP convex array (see SteeredProbeB).
 */
package app.imaging;

public class Sx7tChannelB extends SteeredProbeB {
    public Sx7tChannelB(String sn) {
        super(sn);
    }
}
