/*
 * Channel B of the SX-5C probe: the WXP convex array (see SteeredProbeB).
 */
package app.imaging;

public class SX5CChannelB extends SteeredProbeB {
    public SX5CChannelB(String sn) {
        super(sn);
    }
}
