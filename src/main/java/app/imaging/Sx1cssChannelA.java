/*
 * Channel A of the SX-1CSS probe: the WXP steered linear array (see SteeredProbeA).
 */
package app.imaging;

public class Sx1cssChannelA extends SteeredProbeA {
    public Sx1cssChannelA(String sn) {
        super(sn);
    }
}
