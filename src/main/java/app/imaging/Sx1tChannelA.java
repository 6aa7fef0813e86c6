/*
 * Channel A of the SX-1T probe: the WXP steered linear array (see SteeredProbeA).
 */
package app.imaging;

public class Sx1tChannelA extends SteeredProbeA {
    public Sx1tChannelA(String sn) {
        super(sn);
    }
}
