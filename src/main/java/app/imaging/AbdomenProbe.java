/*
 * Model SV-2: the convex abdominal array (WSP geometry); the family class sets the geometry and
 * presets.
 */
package app.imaging;

public class AbdomenProbe extends WspProbe {
    public AbdomenProbe(String name) {
        super(name);
        parseSuffix("WSP");
    }
}
