/*
 * Model EQ-3: the convex array (USC geometry); the family class sets the geometry and presets.
 */
package app.imaging;

public class Eq3Probe extends Us1cProbe {
    public Eq3Probe(String name) {
        super(name);
        parseSuffix("EQC");
    }
}
