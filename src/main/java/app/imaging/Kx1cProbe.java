/*
 * Model KX-1C: the array of the KXA family (WXP geometry); the family class sets the geometry and
 * presets.
 */
package app.imaging;

public class Kx1cProbe extends WxpProbe {
    public Kx1cProbe(String name) {
        super(name);
        parseSuffix("KXA");
    }
}
