/*
 * Model US-2T (USB id): the convex array (USC geometry); the family class sets the geometry and
 * presets.
 */
package app.imaging;

public class Us2tAltProbe extends Us1cProbe {
    public Us2tAltProbe(String name) {
        super(name);
        parseSuffix("USC");
    }
}
