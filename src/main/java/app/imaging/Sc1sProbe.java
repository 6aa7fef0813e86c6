/*
 * Model SC-1S: the convex array of the WCP family (WSP geometry); the family class sets the
 * geometry and presets.
 */
package app.imaging;

public class Sc1sProbe extends WspProbe {
    public Sc1sProbe(String name) {
        super(name);
        parseSuffix("WCP");
    }
}
