/*
 * Model UL-3C: the linear array of the ULC family; the family class sets the geometry and presets.
 */
package app.imaging;

public class Ul3cProbe extends Ul1cProbe {
    public Ul3cProbe(String name) {
        super(name);
        parseSuffix("ULC");
    }
}
