/*
 * Model UL-1H: the linear array of the ULC family; the family class sets the geometry and presets.
 */
package app.imaging;

public class Ul1hAltProbe extends Ul1cProbe {
    public Ul1hAltProbe(String name) {
        super(name);
        parseSuffix("ULC");
    }
}
