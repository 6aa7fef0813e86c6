/*
 * Model SR-1C: the micro-convex array of the WRP family (WMP geometry); the family class sets the
 * geometry and presets.
 */
package app.imaging;

public class Sr1cProbe extends WmpProbe {
    public Sr1cProbe(String name) {
        super(name);
        parseSuffix("WRP");
    }
}
