/*
 * Model KL-4C: the linear array of the KHB family (WLP geometry); the family class sets the
 * geometry and presets.
 */
package app.imaging;

public class Kl4cProbe extends WlpProbe {
    public Kl4cProbe(String name) {
        super(name);
        parseSuffix("KHB");
    }
}
