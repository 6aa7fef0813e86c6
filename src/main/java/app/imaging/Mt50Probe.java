/*
 * Model MT-50: the convex array (WSP geometry); the family class sets the geometry and presets.
 */
package app.imaging;

public class Mt50Probe extends WspProbe {
    public Mt50Probe(String name) {
        super(name);
        parseSuffix("WSP");
    }
}
