/*
 * Model SL-5C: the steered linear array of the WLP family; the family class sets the geometry and
 * presets.
 */
package app.imaging;

public class Sl5cProbe extends WlpProbe {
    public Sl5cProbe(String name) {
        super(name);
        parseSuffix("WLP");
    }
}
