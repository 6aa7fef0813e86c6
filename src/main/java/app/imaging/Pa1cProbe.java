/*
 * Model PA-1C: the phased array (the UX phased geometry); the family class sets the geometry and
 * presets.
 */
package app.imaging;

public class Pa1cProbe extends ChannelProbeB {
    public Pa1cProbe(String name) {
        super(name);
        parseSuffix("UXC");
    }
}
