/*
 * Model SF-2: the steered array of the WFP family; the family class sets the geometry and presets.
 */
package app.imaging;

public class Sf2Probe extends WfpProbe {
    public Sf2Probe(String name) {
        super(name);
        parseSuffix("WFP");
    }
}
