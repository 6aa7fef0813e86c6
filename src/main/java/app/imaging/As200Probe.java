/*
 * Model AS200: the convex array (WSP geometry); the family class sets the geometry and presets.
 */
package app.imaging;

public class As200Probe extends WspProbe {
    public As200Probe(String name) {
        super(name);
        parseSuffix("WSP");
    }
}
