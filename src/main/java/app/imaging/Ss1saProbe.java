/*
 * Model SS-1SA: the convex array of the WSP family; the family class sets the geometry and presets.
 */
package app.imaging;

public class Ss1saProbe extends WspProbe {
    public Ss1saProbe(String name) {
        super(name);
        parseSuffix("WSP");
    }
}
