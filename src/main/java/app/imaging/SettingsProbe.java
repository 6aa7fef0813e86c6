/*
 * Power Doppler record (mode 6): the unsigned power samples of the colour box, prepared by
 * ColorTuning as for the colour record (see CurveProcessor); settings holds the box and data.
 */
package app.imaging;

import app.camera.SpectrumSource;

public class SettingsProbe extends SpectrumSource {
    public static class ColorData extends CurveProcessor.CurveInput {
    }

    public ColorData settings;

    public SettingsProbe() {
        this.mode = MODE_PDI;
    }
}
