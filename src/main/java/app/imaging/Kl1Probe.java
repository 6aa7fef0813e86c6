/*
 * Model KL-1: the linear array of the KLA family (WLP geometry); the family class sets the geometry
 * and presets.
 */
package app.imaging;

public class Kl1Probe extends WlpProbe {
    public Kl1Probe(String name) {
        super(name);
        parseSuffix("KLA");
    }
}
