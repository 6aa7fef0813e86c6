/*
 * Model SL-5V (also built for DM-1L): the steered linear array of the WLP family; the family class
 * sets the geometry and presets.
 */
package app.imaging;

public class Sl5vProbe extends WlpProbe {
    public Sl5vProbe(String name) {
        super(name);
        parseSuffix("WLP");
    }
}
