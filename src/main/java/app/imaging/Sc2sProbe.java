/*
 * Model SC-2S: the convex array of the WCP family (WSP geometry); the family class sets the
 * geometry and presets.
 */
package app.imaging;

public class Sc2sProbe extends WspProbe {
    public Sc2sProbe(String name) {
        super(name);
        parseSuffix("WCP");
    }
}
