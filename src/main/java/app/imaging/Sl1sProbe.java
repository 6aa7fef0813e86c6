/*
 * Model SL-1S: the steered linear array of the WLP family; the family class sets the geometry and
 * presets.
 */
package app.imaging;

public class Sl1sProbe extends WlpProbe {
    public Sl1sProbe(String name) {
        super(name);
        parseSuffix("WLP");
    }
}
