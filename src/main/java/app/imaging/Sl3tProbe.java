/*
 * Model SL-3T: the high-frequency linear array of the WHP family; the family class sets the
 * geometry and presets.
 */
package app.imaging;

public class Sl3tProbe extends WhpProbe {
    public Sl3tProbe(String name) {
        super(name);
        parseSuffix("WHP");
    }
}
