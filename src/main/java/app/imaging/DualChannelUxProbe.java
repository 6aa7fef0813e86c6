/*
 * Model UX-1C: the multi-profile probe of the UXC family, found by name; the family class sets the
 * geometry and presets.
 */
package app.imaging;

public class DualChannelUxProbe extends UxProbeMode {
    public DualChannelUxProbe(String name) {
        super(name);
        parseSuffix("UXC");
    }
}
