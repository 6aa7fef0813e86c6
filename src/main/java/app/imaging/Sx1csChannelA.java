/*
 * Channel A of the SX-1CS probe: the WXP steered linear array (see SteeredProbeA).
 */
package app.imaging;

public class Sx1csChannelA extends SteeredProbeA {
    public Sx1csChannelA(String sn) {
        super(sn);
    }
}
