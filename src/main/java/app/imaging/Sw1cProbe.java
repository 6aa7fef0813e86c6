/*
 * Model SW-1C: the wide-angle convex array of the WWP family; the family class sets the geometry
 * and presets.
 */
package app.imaging;

public class Sw1cProbe extends WideAngleProbe {
    public Sw1cProbe(String name) {
        super(name);
        parseSuffix("WWP");
    }
}
