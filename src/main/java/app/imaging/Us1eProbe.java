/*
 * Model US-1E (USB id): the convex array (USC geometry); the family class sets the geometry and
 * presets.
 */
package app.imaging;

public class Us1eProbe extends Us1cProbe {
    public Us1eProbe(String name) {
        super(name);
        parseSuffix("USC");
    }
}
