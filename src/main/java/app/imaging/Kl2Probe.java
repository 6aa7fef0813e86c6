/*
 * Model KL-2: the linear array of the KHA family (WLP geometry); the family class sets the geometry
 * and presets.
 */
package app.imaging;

public class Kl2Probe extends WlpProbe {
    public Kl2Probe(String name) {
        super(name);
        parseSuffix("KHA");
    }
}
