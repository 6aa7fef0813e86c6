/*
 * Model EQ-2: the convex array of the EQC family (USC geometry); the family class sets the geometry
 * and presets.
 */
package app.imaging;

public class Eq2Probe extends Us1cProbe {
    public Eq2Probe(String name) {
        super(name);
        parseSuffix("EQC");
    }
}
