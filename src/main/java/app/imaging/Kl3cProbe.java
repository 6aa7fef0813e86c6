/*
 * Model KL-3C: the linear array of the KLB family (WLP geometry); the family class sets the
 * geometry and presets.
 */
package app.imaging;

public class Kl3cProbe extends WlpProbe {
    public Kl3cProbe(String name) {
        super(name);
        parseSuffix("KLB");
    }
}
