/*
 * Model SS-5C: the wide-angle convex array of the WAP family; the family class sets the geometry
 * and presets.
 */
package app.imaging;

public class Ss5cProbe extends WideAngleProbe {
    public Ss5cProbe(String name) {
        super(name);
        parseSuffix("WAP");
    }
}
