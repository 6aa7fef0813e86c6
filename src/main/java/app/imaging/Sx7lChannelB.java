/*
 * Channel B of the SX-7L probe: the WXP steered linear array (see SteeredProbeA).
 */
package app.imaging;

public class Sx7lChannelB extends SteeredProbeA {
    public Sx7lChannelB(String sn) {
        super(sn);
    }
}
