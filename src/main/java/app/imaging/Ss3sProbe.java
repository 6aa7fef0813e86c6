/*
 * Model SS-3S: the wide-angle convex array of the WAP family; the family class sets the geometry
 * and presets.
 */
package app.imaging;

public class Ss3sProbe extends WideAngleProbe {
    public Ss3sProbe(String name) {
        super(name);
        parseSuffix("WAP");
    }
}
