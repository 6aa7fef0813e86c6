/*
 * Model SC-2C: the convex array of the WCP family (WSP geometry); the family class sets the
 * geometry and presets.
 */
package app.imaging;

public class Sc2cProbe extends WspProbe {
    public Sc2cProbe(String name) {
        super(name);
        parseSuffix("WCP");
    }
}
