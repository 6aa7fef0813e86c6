/*
 * Colour flow record (mode 5): the signed velocity samples of the colour box, median-filtered,
 * blended over time and interpolated across lines by ColorTuning. settings holds the box: samples
 * start..end along each line, lines low..high (the 16 curve points give the line of each row of
 * the curve data), the steering angle, gain and level, and the finished curve data.
 */
package app.imaging;

import java.io.Serializable;

import app.camera.SpectrumSource;

public class CurveProcessor extends SpectrumSource {
    public static class CurveInput implements Serializable {
        public int start;
        public int end;
        public int steer;
        public int[] points;
        public int gain;
        public int level;
        public int low;
        public int high;
        /** Rows of 512 samples for the lines low..high. */
        public byte[] curve;
    }

    public CurveInput settings;

    public CurveProcessor() {
        this.mode = MODE_COLOR;
    }
}
