/*
 * Model SL-2H: the steered linear array of the WLP family; the family class sets the geometry and
 * presets.
 */
package app.imaging;

public class Sl2hProbe extends WlpProbe {
    public Sl2hProbe(String name) {
        super(name);
        parseSuffix("WLP");
    }
}
