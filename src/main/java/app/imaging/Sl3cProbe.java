/*
 * Model SL-3C: the high-frequency linear array of the WHP family; the family class sets the
 * geometry and presets.
 */
package app.imaging;

public class Sl3cProbe extends WhpProbe {
    public Sl3cProbe(String name) {
        super(name);
        parseSuffix("WHP");
    }
}
