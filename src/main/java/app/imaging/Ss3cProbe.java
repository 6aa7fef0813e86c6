/*
 * Model SS-3C: the wide-angle convex array of the WAP family; the family class sets the geometry
 * and presets.
 */
package app.imaging;

public class Ss3cProbe extends WideAngleProbe {
    public Ss3cProbe(String name) {
        super(name);
        parseSuffix("WAP");
    }
}
