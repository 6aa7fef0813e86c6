/*
 * Channel B of the SX-7C probe: the WXP convex array (see SteeredProbeB).
 */
package app.imaging;

public class Sx7cChannelB extends SteeredProbeB {
    public Sx7cChannelB(String sn) {
        super(sn);
    }
}
