/*
 * Model UL-1C (USB id): the linear array of the ULC family; the family class sets the geometry and
 * presets.
 */
package app.imaging;

public class Ul1cAltProbe extends Ul1cProbe {
    public Ul1cAltProbe(String name) {
        super(name);
        parseSuffix("ULC");
    }
}
