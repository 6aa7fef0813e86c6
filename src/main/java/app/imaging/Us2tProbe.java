/*
 * Model US-2T: the convex array (USC geometry); the family class sets the geometry and presets.
 */
package app.imaging;

public class Us2tProbe extends Us1cProbe {
    public Us2tProbe(String name) {
        super(name);
        parseSuffix("USC");
    }
}
