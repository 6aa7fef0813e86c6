/*
 * Model SL-5CS: the steered linear array of the WLP family; the family class sets the geometry and
 * presets.
 */
package app.imaging;

public class Sl5csProbe extends WlpProbe {
    public Sl5csProbe(String name) {
        super(name);
        parseSuffix("WLP");
    }
}
