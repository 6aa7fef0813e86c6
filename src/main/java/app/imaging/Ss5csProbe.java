/*
 * Model SS-5CS: the wide-angle convex array of the WAP family; the family class sets the geometry
 * and presets.
 */
package app.imaging;

public class Ss5csProbe extends WideAngleProbe {
    public Ss5csProbe(String name) {
        super(name);
        parseSuffix("WAP");
    }
}
