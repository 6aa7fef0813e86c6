/*
 * Model EQ-1: the convex array of the EQC family (USC geometry); the family class sets the geometry
 * and presets.
 */
package app.imaging;

public class Eq1Probe extends Us1cProbe {
    public Eq1Probe(String name) {
        super(name);
        parseSuffix("EQC");
    }
}
