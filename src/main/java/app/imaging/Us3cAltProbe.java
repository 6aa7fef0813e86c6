/*
 * Model US-3C (USB id): the convex array of the USC family; the family class sets the geometry and
 * presets.
 */
package app.imaging;

public class Us3cAltProbe extends Us1cProbe {
    public Us3cAltProbe(String name) {
        super(name);
        parseSuffix("USC");
    }
}
