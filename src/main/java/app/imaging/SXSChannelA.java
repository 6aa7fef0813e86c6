/*
 * Channel A of the SX-4CS probe: the WXP steered linear array (see SteeredProbeA).
 */
package app.imaging;

public class SXSChannelA extends SteeredProbeA {
    public SXSChannelA(String sn) {
        super(sn);
    }
}
