/*
 * Model UL-1E: the linear array (ULC geometry); the family class sets the geometry and presets.
 */
package app.imaging;

public class Ul1eAltProbe extends Ul1cProbe {
    public Ul1eAltProbe(String name) {
        super(name);
        parseSuffix("ULC");
    }
}
