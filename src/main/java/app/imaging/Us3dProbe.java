/*
 * Model US-3D: the convex array of the USC family; the family class sets the geometry and presets.
 */
package app.imaging;

public class Us3dProbe extends Us1cProbe {
    public Us3dProbe(String name) {
        super(name);
        parseSuffix("USC");
    }
}
