/*
 * Model SL-2S: the steered linear array of the WLP family; the family class sets the geometry and
 * presets.
 */
package app.imaging;

public class Sl2sProbe extends WlpProbe {
    public Sl2sProbe(String name) {
        super(name);
        parseSuffix("WLP");
    }
}
