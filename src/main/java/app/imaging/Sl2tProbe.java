/*
 * Model SL-2T: the steered linear array of the WLP family; the family class sets the geometry and
 * presets.
 */
package app.imaging;

public class Sl2tProbe extends WlpProbe {
    public Sl2tProbe(String name) {
        super(name);
        parseSuffix("WLP");
    }
}
