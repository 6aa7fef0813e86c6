/*
 * Model KX-1CT: the array of the KXA family (WXP geometry); the family class sets the geometry and
 * presets.
 */
package app.imaging;

public class Kx1ctProbe extends WxpProbe {
    public Kx1ctProbe(String name) {
        super(name);
        parseSuffix("KXA");
    }
}
