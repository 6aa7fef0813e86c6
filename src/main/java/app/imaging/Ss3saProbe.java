/*
 * Model SS-3SA: the wide-angle convex array of the WAP family; the family class sets the geometry
 * and presets.
 */
package app.imaging;

public class Ss3saProbe extends WideAngleProbe {
    public Ss3saProbe(String name) {
        super(name);
        parseSuffix("WAP");
    }
}
