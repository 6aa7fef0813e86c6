/*
 * Channel B of the SX-1CSS probe: the WXP convex array (see SteeredProbeB).
 */
package app.imaging;

public class Sx1cssChannelB extends SteeredProbeB {
    public Sx1cssChannelB(String sn) {
        super(sn);
    }
}
