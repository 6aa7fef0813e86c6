/*
 * Model SS-3T: the wide-angle convex array of the WAP family; the family class sets the geometry
 * and presets.
 */
package app.imaging;

public class Ss3tProbe extends WideAngleProbe {
    public Ss3tProbe(String name) {
        super(name);
        parseSuffix("WAP");
    }
}
