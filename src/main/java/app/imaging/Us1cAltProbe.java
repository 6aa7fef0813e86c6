/*
 * Model US-1C (USB id): the convex array of the USC family; the family class sets the geometry and
 * presets.
 */
package app.imaging;

public class Us1cAltProbe extends Us1cProbe {
    public Us1cAltProbe(String name) {
        super(name);
        parseSuffix("USC");
    }
}
