/*
 * Model SL-2C: the steered linear array of the WLP family; the family class sets the geometry and
 * presets.
 */
package app.imaging;

public class Sl2cProbe extends WlpProbe {
    public Sl2cProbe(String name) {
        super(name);
        parseSuffix("WLP");
    }
}
