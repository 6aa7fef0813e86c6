/*
 * Receive-side processing settings a probe hands to its renderer: line decimation, frame
 * averaging, persistence and an optional low-pass filter with its cut-off (in percent of the
 * sampling rate). Renderers copy these into the scan engine.
 */
package app.camera;

import java.io.Serializable;

public class Calibration implements Serializable {
    public int decimation = 1;
    public int average = 1;
    public int persistence;
    public boolean filterEnabled;
    public int filterCutoff;

    public void setDecimation(int decimation) {
        this.decimation = decimation;
    }

    public int getDecimation() {
        return decimation;
    }

    public void setAverage(int average) {
        this.average = average;
    }

    public int getAverage() {
        return average;
    }

    public void setPersistence(int persistence) {
        this.persistence = persistence;
    }

    public int getPersistence() {
        return persistence;
    }

    public void setFilter(boolean enabled, int cutoff) {
        this.filterEnabled = enabled;
        this.filterCutoff = cutoff;
    }
}
