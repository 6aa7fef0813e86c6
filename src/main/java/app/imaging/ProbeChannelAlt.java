/*
 * Channel B of the SX-8CX probe: the convex array of the WXP family (see SteeredProbeB).
 */
package app.imaging;

public class ProbeChannelAlt extends SteeredProbeB {
    public ProbeChannelAlt(String sn) {
        super(sn);
    }
}
