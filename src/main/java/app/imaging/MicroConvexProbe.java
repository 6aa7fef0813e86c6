/*
 * Model SV-1E: the micro-convex array of the WMP family; the family class sets the geometry and
 * presets.
 */
package app.imaging;

public class MicroConvexProbe extends WmpProbe {
    public MicroConvexProbe(String name) {
        super(name);
        parseSuffix("WMP");
    }
}
