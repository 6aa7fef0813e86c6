/*
 * Channel A of the SX-1C probe: the WXP steered linear array (see SteeredProbeA).
 */
package app.imaging;

public class Sx1cChannelA extends SteeredProbeA {
    public Sx1cChannelA(String sn) {
        super(sn);
    }
}
