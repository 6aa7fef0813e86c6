/*
 * Model PA-2C (USB id): the phased array (the UX phased geometry); the family class sets the
 * geometry and presets.
 */
package app.imaging;

public class Pa2cProbe extends ChannelProbeB {
    public Pa2cProbe(String name) {
        super(name);
        parseSuffix("UXC");
    }
}
