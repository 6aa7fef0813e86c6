/*
 * Channel A of the SX-1X probe: the WXP steered linear array (see SteeredProbeA).
 */
package app.imaging;

public class Sx1xChannelA extends SteeredProbeA {
    public Sx1xChannelA(String sn) {
        super(sn);
    }
}
