/*
 * Model SS-2S: the wide-angle convex array of the WAP family; the family class sets the geometry
 * and presets.
 */
package app.imaging;

public class Ss2sProbe extends WideAngleProbe {
    public Ss2sProbe(String name) {
        super(name);
        parseSuffix("WAP");
    }
}
