/*
 * Model EX-32: the convex array (WSP geometry); the family class sets the geometry and presets.
 */
package app.imaging;

public class Ex32Probe extends WspProbe {
    public Ex32Probe(String name) {
        super(name);
        parseSuffix("WSP");
    }
}
