/*
 * Model KC-2C: the convex array of the KCB family (WSP geometry); the family class sets the
 * geometry and presets.
 */
package app.imaging;

public class Kc2cProbe extends WspProbe {
    public Kc2cProbe(String name) {
        super(name);
        parseSuffix("KCB");
    }
}
