/*
 * Model PA-2C: the phased array (the UX phased geometry); the family class sets the geometry and
 * presets.
 */
package app.imaging;

public class Pa2cAltProbe extends ChannelProbeB {
    public Pa2cAltProbe(String name) {
        super(name);
        parseSuffix("UXC");
    }
}
