/*
 * Model UL-1H (USB id): the linear array of the ULC family; the family class sets the geometry and
 * presets.
 */
package app.imaging;

public class Ul1hProbe extends Ul1cProbe {
    public Ul1hProbe(String name) {
        super(name);
        parseSuffix("ULC");
    }
}
