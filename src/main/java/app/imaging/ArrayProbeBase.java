/*
 * Probe with a transducer array whose geometry (curvature radius and field angle) and steering
 * table are known, as used by the steered and convex families. It adds eight depth-gain (VGain)
 * values kept in PreferenceStore under the probe's name, the transmit frequencies and a helper
 * that lists the sample positions of a window along a line.
 */
package app.imaging;

import app.camera.PreferenceStore;

public class ArrayProbeBase extends ImagingProbe {

    /** Steering presets: up to four rows, each with its angles, offsets and ranges. */
    public static class SteeringTable implements java.io.Serializable {
        public int count;
        public int selected;
        public int defaultIndex;
        public float minAngle;
        public float maxAngle;
        public float minGain;
        public float maxGain;
        public float[][] angles = new float[4][3];
        public float[][] offsets = new float[4][2];
        public float[][] rangeTable = new float[4][2];
        public float[][] stepTable = new float[4][1];
    }

    /** Transmit frequencies in MHz. */
    public static class Frequencies implements java.io.Serializable {
        public float fundamental = 3.5f;
        public float harmonic = 7.0f;
    }

    /** Acquisition parameters: the sampling frequency in Hz. */
    public static class Params implements java.io.Serializable {
        public float frequency = 40000000.0f;
    }

    public SteeringTable steering = new SteeringTable();
    public Frequencies frequencies = new Frequencies();
    public Params params = new Params();
    /** Transducer type code, the letter of the serial. */
    public char transducer;

    public ArrayProbeBase() {
    }

    public ArrayProbeBase(String sn) {
        super(sn);
        transducer = typeCode;
    }

    /** Radius of the array in mm; steered (linear) probes report their large radius. */
    public float getCurvatureRadius() {
        return settings.radius;
    }

    /** Field of view in radians. */
    public float getFieldAngle() {
        return settings.tiltAngle;
    }

    public String getVGainKey(int band) {
        return name + "_VGAIN_" + band;
    }

    /** Depth-gain of band 0..7, 0..255, stored per probe name; 127 (flat) when never set. */
    public int getVGain(int band) {
        PreferenceStore store = PreferenceStore.getInstance(null);
        if (store == null) {
            return 0x7f;
        }
        return store.getInt(getVGainKey(band), 0x7f);
    }

    public void setVGain(int band, int value) {
        PreferenceStore store = PreferenceStore.getInstance(null);
        if (store != null) {
            store.putInt(getVGainKey(band), value);
        }
    }

    /**
     * Depths in mm of count samples along a line, spaced by the pixel spacing of the current zoom;
     * inverted lists them from the far end.
     */
    public float[] getSamples(boolean invert, int count) {
        if (count <= 0) {
            return new float[0];
        }
        float[] out = new float[count];
        float spacing = getPixelSpacing(Math.max(0, Math.min(3, zoomLevel)));
        for (int i = 0; i < count; i++) {
            int k = invert ? count - 1 - i : i;
            out[i] = k * spacing;
        }
        return out;
    }
}
