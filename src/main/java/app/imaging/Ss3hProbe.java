/*
 * Model SS-3H: the wide-angle convex array of the WAP family; the family class sets the geometry
 * and presets.
 */
package app.imaging;

public class Ss3hProbe extends WideAngleProbe {
    public Ss3hProbe(String name) {
        super(name);
        parseSuffix("WAP");
    }
}
