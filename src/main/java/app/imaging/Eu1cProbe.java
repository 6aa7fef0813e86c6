/*
 * Model EU-1C (USB id): the convex array of the WEP family (USC geometry); the family class sets
 * the geometry and presets.
 */
package app.imaging;

public class Eu1cProbe extends Us1cProbe {
    public Eu1cProbe(String name) {
        super(name);
        parseSuffix("WEP");
    }
}
