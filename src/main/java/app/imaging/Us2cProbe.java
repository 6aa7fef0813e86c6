/*
 * Model US-2C: the convex array of the USC family; the family class sets the geometry and presets.
 */
package app.imaging;

public class Us2cProbe extends Us1cProbe {
    public Us2cProbe(String name) {
        super(name);
        parseSuffix("USC");
    }
}
