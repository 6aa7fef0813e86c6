/*
 * Channel B of the SX-2CS probe: the WXP convex array (see SteeredProbeB).
 */
package app.imaging;

public class Sx2csProbeB extends SteeredProbeB {
    public Sx2csProbeB(String sn) {
        super(sn);
    }
}
