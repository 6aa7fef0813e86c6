/*
 * PW record of the extended PW mode: header describes the spectrum display (PRF in Hz, transmit
 * frequency in MHz, correction angle, sweep speed) and draws it (getBitmap), params the gate and
 * acquisition values shown in the labels (samples: the spectrum, columns of 128 bins), pwLine the
 * sample line and gate drawn on the image. compound tells whether the image was compounded.
 */
package app.imaging;

import android.graphics.Bitmap;

import java.io.Serializable;

import app.camera.SpectrumSource;

public class ScanArchive extends SpectrumSource {
    public static class Header implements Serializable {
        public int prf;
        public float transmitFreq;
        public int correctionAngle;
        public int motionSpeed = 50;
        public byte[] samples;
        public int bins = 128;

        public Bitmap getBitmap(int baseLine) {
            return SpectrumImage.render(samples, bins, baseLine);
        }
    }

    public static class Params implements Serializable {
        public int angle;
        public float frequency;
        public int gain;
        public int lineIndex;
        public int prf;
        public float sampleRate;
        public byte[] samples = new byte[0];
        public int steer;
        public float volumeBase;
    }

    public static class PwLine implements Serializable {
        public int x;
        public int angle;
        public int gateTop;
        public int gateBottom;
        public int correctionAngle;
    }

    public Header header = new Header();
    public Params params = new Params();
    public PwLine pwLine = new PwLine();
    public boolean compound;
    public int enhance;
    public int dynamicRange;

    public ScanArchive() {
        this.mode = MODE_PW;
    }
}
