/*
 * Model UW-1C (USB id): the convex array of the UWP family (USC geometry); the family class sets
 * the geometry and presets.
 */
package app.imaging;

public class Uw1cProbe extends Us1cProbe {
    public Uw1cProbe(String name) {
        super(name);
        parseSuffix("UWP");
    }
}
