/*
 * Model KC-3CS: the convex array of the KCB family (WSP geometry); the family class sets the
 * geometry and presets.
 */
package app.imaging;

public class Kc3csProbe extends WspProbe {
    public Kc3csProbe(String name) {
        super(name);
        parseSuffix("KCB");
    }
}
