/*
 * Model SU-3: the 256-line steered array of the WUP family; the family class sets the geometry and
 * presets.
 */
package app.imaging;

public class Su3Probe extends WupProbe {
    public Su3Probe(String name) {
        super(name);
        parseSuffix("WUP");
    }
}
