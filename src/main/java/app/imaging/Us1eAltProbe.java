/*
 * Model US-1E: the convex array (USC geometry); the family class sets the geometry and presets.
 */
package app.imaging;

public class Us1eAltProbe extends Us1cProbe {
    public Us1eAltProbe(String name) {
        super(name);
        parseSuffix("USC");
    }
}
