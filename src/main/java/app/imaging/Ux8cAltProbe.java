/*
 * Model UX-8C (USB id): the convex array of the UXC family, with the
 * geometry of channel A of the UX-2C (ChannelProbeA).
 */
package app.imaging;

public class Ux8cAltProbe extends ChannelProbeA {
    public Ux8cAltProbe(String name) {
        super(name);
        parseSuffix("UXC");
    }
}
