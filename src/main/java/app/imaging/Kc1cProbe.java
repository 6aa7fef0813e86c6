/*
 * Model KC-1C: the convex array of the KCB family (WSP geometry); the family class sets the
 * geometry and presets.
 */
package app.imaging;

public class Kc1cProbe extends WspProbe {
    public Kc1cProbe(String name) {
        super(name);
        parseSuffix("KCB");
    }
}
