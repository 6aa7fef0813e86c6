/*
 * Colour flow record of the extended colour mode: flow holds the colour box (lines left..right,
 * samples top..bottom), its steering (steer as the device code, steerAngle in degrees), gain, PRF
 * in Hz, wall filter, transmit frequency in MHz, depth and the signed velocity samples of the box
 * (buffer, the box lines one after another). inverted flips the colour direction.
 */
package app.imaging;

import java.io.Serializable;

import app.camera.SpectrumSource;

public class DopplerFrame extends SpectrumSource {
    public static class FlowData implements Serializable {
        public int left;
        public int right;
        public int top;
        public int bottom;
        public int steer;
        public int steerAngle;
        public int gain;
        public int prf;
        public int wallFilter;
        public float frequency;
        public int depth;
        public byte[] buffer;
    }

    public FlowData flow = new FlowData();
    public boolean inverted;

    public DopplerFrame() {
        this.mode = MODE_COLOR;
    }

    public boolean isFlow() {
        return true;
    }
}
