/*
 * Channel B of the SX-3C probe: the WXP convex array (see SteeredProbeB).
 */
package app.imaging;

public class Sx3cProbeB extends SteeredProbeB {
    public Sx3cProbeB(String sn) {
        super(sn);
    }
}
