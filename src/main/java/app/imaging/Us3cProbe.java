/*
 * Model US-3C: the convex array of the USC family; the family class sets the geometry and presets.
 */
package app.imaging;

public class Us3cProbe extends Us1cProbe {
    public Us3cProbe(String name) {
        super(name);
        parseSuffix("USC");
    }
}
