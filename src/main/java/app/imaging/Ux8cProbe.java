/*
 * Model UX-8C: the convex array of the UXC family, with the
 * geometry of channel A of the UX-2C (ChannelProbeA).
 */
package app.imaging;

public class Ux8cProbe extends ChannelProbeA {
    public Ux8cProbe(String name) {
        super(name);
        parseSuffix("UXC");
    }
}
