/*
 * Model SV-1: the micro-convex array of the WMP family; the family class sets the geometry and
 * presets.
 */
package app.imaging;

public class Sv1Probe extends WmpProbe {
    public Sv1Probe(String name) {
        super(name);
        parseSuffix("WMP");
    }
}
