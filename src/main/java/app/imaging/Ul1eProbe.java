/*
 * Model UL-1E (USB id): the linear array (ULC geometry); the family class sets the geometry and
 * presets.
 */
package app.imaging;

public class Ul1eProbe extends Ul1cProbe {
    public Ul1eProbe(String name) {
        super(name);
        parseSuffix("ULC");
    }
}
