/*
 * Model PL-1C (USB id): the linear array (ULC geometry); the family class sets the geometry and
 * presets.
 */
package app.imaging;

public class Pl1cProbe extends Ul1cProbe {
    public Pl1cProbe(String name) {
        super(name);
        parseSuffix("ULC");
    }
}
