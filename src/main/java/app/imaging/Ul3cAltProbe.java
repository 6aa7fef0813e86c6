/*
 * Model UL-3C (USB id): the linear array of the ULC family; the family class sets the geometry and
 * presets.
 */
package app.imaging;

public class Ul3cAltProbe extends Ul1cProbe {
    public Ul3cAltProbe(String name) {
        super(name);
        parseSuffix("ULC");
    }
}
