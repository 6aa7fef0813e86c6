/*
 * Model PL-1C: the linear array (ULC geometry); the family class sets the geometry and presets.
 */
package app.imaging;

public class Pl1cAltProbe extends Ul1cProbe {
    public Pl1cAltProbe(String name) {
        super(name);
        parseSuffix("ULC");
    }
}
