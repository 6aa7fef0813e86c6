/*
 * Model SS-5H: the wide-angle convex array of the WAP family; the family class sets the geometry
 * and presets.
 */
package app.imaging;

public class Ss5hProbe extends WideAngleProbe {
    public Ss5hProbe(String name) {
        super(name);
        parseSuffix("WAP");
    }
}
