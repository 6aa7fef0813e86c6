/*
 * Model KC-1: the convex array of the KCA family (WSP geometry); the family class sets the geometry
 * and presets.
 */
package app.imaging;

public class Kc1Probe extends WspProbe {
    public Kc1Probe(String name) {
        super(name);
        parseSuffix("KCA");
    }
}
