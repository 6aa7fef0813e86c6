/*
 * Probe model with colour and PW Doppler (the owner of a ColorTuning renderer). capabilities says
 * which Doppler modes the probe has and gives the PW depth per zoom and the focus depths;
 * sampling, transducer, dopplerParams and pwConfig give the acquisition values the viewers scale
 * velocities with (PRF per zoom in Hz, transmit frequency in MHz, sample rate in MHz). The colour
 * box (curve) and PW gate (detail) settings are kept in PreferenceStore per probe name, so each
 * probe comes back with the box and gate it had.
 */
package app.imaging;

import java.io.Serializable;

import app.camera.PreferenceStore;

public class CameraSettings extends ArrayProbeBase {
    public static class Capabilities implements Serializable {
        public boolean curveSupported = true;
        public boolean detailSupported = true;
        /** Velocity bins of a PW spectrum line per zoom step. */
        public int[] detailDepths = {128, 128, 128, 128};
        public int focusCount = 4;
        /** Focus depths in the units of ColorTuning.findNearestIndex (samples x 780000 / range). */
        public float[] focusDepths = new float[8];
    }

    public static class Table implements Serializable {
        /** Velocity scale marks of the PW display. */
        public float[] markers = {0.25f, 0.5f, 0.75f, 1.0f};
        /** Samples per beam per zoom step. */
        public float[] depthSamples = {512, 512, 512, 512};
        /** Sample rate in MHz. */
        public float sampleRate = 40.0f;
    }

    public static class Transducer implements Serializable {
        /** Doppler transmit frequency in MHz. */
        public float frequency = 5.0f;
    }

    public static class Params implements Serializable {
        /** Colour PRF per zoom step, Hz. */
        public int[] prf = {4000, 3000, 2500, 2000};
        public float frequency = 5.0f;
    }

    public static class PwConfig implements Serializable {
        /** PW PRF per PRF index, Hz. */
        public int[] prfs = {2000, 3000, 4000, 5000, 6000, 8000};
        public float transmitFreq = 5.0f;
    }

    public Capabilities capabilities = new Capabilities();
    public Table sampling = new Table();
    public Transducer transducer = new Transducer();
    public Params dopplerParams = new Params();
    public PwConfig pwConfig = new PwConfig();

    public CameraSettings() {
    }

    public CameraSettings(String sn) {
        super(sn);
    }

    @Override
    public boolean supportsColor() {
        return capabilities.curveSupported;
    }

    // ---- stored colour box and PW gate
    private int load(String key, int fallback) {
        PreferenceStore store = PreferenceStore.getInstance(null);
        return store != null ? store.getInt(name + "_" + key, fallback) : fallback;
    }

    private void save(String key, int value) {
        PreferenceStore store = PreferenceStore.getInstance(null);
        if (store != null) {
            store.putInt(name + "_" + key, value);
        }
    }

    private int middleLine() {
        return Math.max(0, settings.lineCount / 2);
    }

    public int savedCurveStartPoint() { return load("CURVE_START", 40); }
    public void saveCurveStartPoint(int v) { save("CURVE_START", v); }
    public int savedCurveVolume() { return load("CURVE_VOLUME", 60); }
    public void saveCurveVolume(int v) { save("CURVE_VOLUME", v); }
    public int savedCurveLineStart() { return load("CURVE_LINE_START", Math.max(0, middleLine() - 20)); }
    public void saveCurveLineStart(int v) { save("CURVE_LINE_START", v); }
    public int savedCurveLineEnd() { return load("CURVE_LINE_END", middleLine() + 20); }
    public void saveCurveLineEnd(int v) { save("CURVE_LINE_END", v); }
    public int savedCurveGain() { return load("CURVE_GAIN", 50); }
    public void saveCurveGain(int v) { save("CURVE_GAIN", v); }
    public int savedCurveSteer() { return load("CURVE_STEER", 0); }
    public void saveCurveSteer(int v) { save("CURVE_STEER", v); }
    public int savedCurveLevel() { return load("CURVE_LEVEL", 2); }
    public void saveCurveLevel(int v) { save("CURVE_LEVEL", v); }
    public int savedDetailStartPoint() { return load("DETAIL_START", 100); }
    public void saveDetailStartPoint(int v) { save("DETAIL_START", v); }
    public int savedDetailVolume() { return load("DETAIL_VOLUME", 8); }
    public void saveDetailVolume(int v) { save("DETAIL_VOLUME", v); }
    public int savedDetailLinePos() { return load("DETAIL_LINE", middleLine()); }
    public void saveDetailLinePos(int v) { save("DETAIL_LINE", v); }
    public int savedDetailSteer() { return load("DETAIL_STEER", 0); }
    public void saveDetailSteer(int v) { save("DETAIL_STEER", v); }
    public int savedDetailGain() { return load("DETAIL_GAIN", 50); }
    public void saveDetailGain(int v) { save("DETAIL_GAIN", v); }
    public int savedDetailAngle() { return load("DETAIL_ANGLE", 0); }
    public void saveDetailAngle(int v) { save("DETAIL_ANGLE", v); }
    public int savedDetailDynamicRange() { return load("DETAIL_DR", 60); }
    public void saveDetailDynamicRange(int v) { save("DETAIL_DR", v); }
    public int savedDetailFocusPos() { return load("DETAIL_FOCUS", 0); }
    public void saveDetailFocusPos(int v) { save("DETAIL_FOCUS", v); }
}
