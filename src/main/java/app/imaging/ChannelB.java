/*
 * Channel B of the SX-4C and SX-4CS probe: the WXP convex array (see SteeredProbeB).
 */
package app.imaging;

public class ChannelB extends SteeredProbeB {
    public ChannelB(String sn) {
        super(sn);
    }
}
