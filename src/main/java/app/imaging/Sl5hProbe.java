/*
 * Model SL-5H: the steered linear array of the WLP family; the family class sets the geometry and
 * presets.
 */
package app.imaging;

public class Sl5hProbe extends WlpProbe {
    public Sl5hProbe(String name) {
        super(name);
        parseSuffix("WLP");
    }
}
