/*
 * Channel A of the SX-5C probe: the WXP steered linear array (see SteeredProbeA).
 */
package app.imaging;

public class SX5CChannelA extends SteeredProbeA {
    public SX5CChannelA(String sn) {
        super(sn);
    }
}
