/*
 * Model KC-3C: the convex array of the KCB family (WSP geometry); the family class sets the
 * geometry and presets.
 */
package app.imaging;

public class Kc3cProbe extends WspProbe {
    public Kc3cProbe(String name) {
        super(name);
        parseSuffix("KCB");
    }
}
