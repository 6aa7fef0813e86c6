/*
 * Channel A of the SX-2CS probe: the WXP steered linear array (see SteeredProbeA).
 */
package app.imaging;

public class Sx2csProbeA extends SteeredProbeA {
    public Sx2csProbeA(String sn) {
        super(sn);
    }
}
