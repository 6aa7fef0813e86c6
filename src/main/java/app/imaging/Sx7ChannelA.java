/*
 * Channel A of the SX-7C, SX-7L and SX-7T probe: the WXP steered linear array (see SteeredProbeA).
 */
package app.imaging;

public class Sx7ChannelA extends SteeredProbeA {
    public Sx7ChannelA(String sn) {
        super(sn);
    }
}
