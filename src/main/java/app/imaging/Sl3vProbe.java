/*
 * Model SL-3V: the high-frequency linear array of the WHP family; the family class sets the
 * geometry and presets.
 */
package app.imaging;

public class Sl3vProbe extends WhpProbe {
    public Sl3vProbe(String name) {
        super(name);
        parseSuffix("WHP");
    }
}
