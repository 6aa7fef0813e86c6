/*
 * Channel A of the SX-8CX probe: the steered linear array of the WXP family (see SteeredProbeA).
 */
package app.imaging;

public class ProbeChannel extends SteeredProbeA {
    public ProbeChannel(String sn) {
        super(sn);
    }
}
