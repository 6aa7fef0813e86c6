/*
 * Channel A of the SX-4C probe: the WXP steered linear array (see SteeredProbeA).
 */
package app.imaging;

public class SX4CChannelA extends SteeredProbeA {
    public SX4CChannelA(String sn) {
        super(sn);
    }
}
