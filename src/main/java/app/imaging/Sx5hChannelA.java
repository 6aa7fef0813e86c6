/*
 * Channel A of the SX-5H probe: the WXP steered linear array (see SteeredProbeA).
 */
package app.imaging;

public class Sx5hChannelA extends SteeredProbeA {
    public Sx5hChannelA(String sn) {
        super(sn);
    }
}
