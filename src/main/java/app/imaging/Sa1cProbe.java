/*
 * Model SA-1C: the wide-angle convex array of the WAP family; the family class sets the geometry
 * and presets.
 */
package app.imaging;

public class Sa1cProbe extends WideAngleProbe {
    public Sa1cProbe(String name) {
        super(name);
        parseSuffix("WAP");
    }
}
