/*
 * Model SS-5HS: the wide-angle convex array of the WAP family; the family class sets the geometry
 * and presets.
 */
package app.imaging;

public class Ss5hsProbe extends WideAngleProbe {
    public Ss5hsProbe(String name) {
        super(name);
        parseSuffix("WAP");
    }
}
