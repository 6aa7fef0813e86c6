/*
 * Model EU-1C: the convex array of the WEP family (USC geometry); the family class sets the
 * geometry and presets.
 */
package app.imaging;

public class Eu1cAltProbe extends Us1cProbe {
    public Eu1cAltProbe(String name) {
        super(name);
        parseSuffix("WEP");
    }
}
