/*
 * Model KW-1C: the wide-angle convex array of the KWA family; the family class sets the geometry
 * and presets.
 */
package app.imaging;

public class Kw1cProbe extends WideAngleProbe {
    public Kw1cProbe(String name) {
        super(name);
        parseSuffix("KWA");
    }
}
