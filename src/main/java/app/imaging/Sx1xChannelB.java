/*
 * Channel B of the SX-1X probe: the WXP convex array (see SteeredProbeB).
 */
package app.imaging;

public class Sx1xChannelB extends SteeredProbeB {
    public Sx1xChannelB(String sn) {
        super(sn);
    }
}
