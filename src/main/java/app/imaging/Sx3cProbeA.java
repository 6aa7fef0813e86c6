/*
 * Channel A of the SX-3C probe: the WXP steered linear array (see SteeredProbeA).
 */
package app.imaging;

public class Sx3cProbeA extends SteeredProbeA {
    public Sx3cProbeA(String sn) {
        super(sn);
    }
}
