/*
 * Model US-2C (USB id): the convex array of the USC family; the family class sets the geometry and
 * presets.
 */
package app.imaging;

public class Us2cAltProbe extends Us1cProbe {
    public Us2cAltProbe(String name) {
        super(name);
        parseSuffix("USC");
    }
}
