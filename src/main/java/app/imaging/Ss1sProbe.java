/*
 * Model SS-1S: the convex array of the WSP family; the family class sets the geometry and presets.
 */
package app.imaging;

public class Ss1sProbe extends WspProbe {
    public Ss1sProbe(String name) {
        super(name);
        parseSuffix("WSP");
    }
}
