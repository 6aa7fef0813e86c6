/*
 * Model EX-1C: the convex array (WSP geometry); the family class sets the geometry and presets.
 */
package app.imaging;

public class Ex1cProbe extends WspProbe {
    public Ex1cProbe(String name) {
        super(name);
        parseSuffix("WSP");
    }
}
