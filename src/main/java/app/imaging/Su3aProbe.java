/*
 * Model SU-3A: the 256-line steered array of the WUP family; the family class sets the geometry and
 * presets.
 */
package app.imaging;

public class Su3aProbe extends WupProbe {
    public Su3aProbe(String name) {
        super(name);
        parseSuffix("WUP");
    }
}
