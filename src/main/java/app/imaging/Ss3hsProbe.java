/*
 * Model SS-3HS: the wide-angle convex array of the WAP family; the family class sets the geometry
 * and presets.
 */
package app.imaging;

public class Ss3hsProbe extends WideAngleProbe {
    public Ss3hsProbe(String name) {
        super(name);
        parseSuffix("WAP");
    }
}
