/*
 * Model SL-3S: the high-frequency linear array of the WHP family; the family class sets the
 * geometry and presets.
 */
package app.imaging;

public class Sl3sProbe extends WhpProbe {
    public Sl3sProbe(String name) {
        super(name);
        parseSuffix("WHP");
    }
}
