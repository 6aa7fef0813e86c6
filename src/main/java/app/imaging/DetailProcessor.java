/*
 * PW record (mode 7) made by ColorTuning: pwParams holds the first 4096-byte raw block, the
 * decoded spectrum (columns of rangeIndex velocity bins), the gate (line linePos, samples
 * startPoint..endPoint, scaledVolume long), the steering value, the correction angle, gain and
 * focus position. getBitmap draws the spectrum with the zero line at a chosen quarter.
 */
package app.imaging;

import android.graphics.Bitmap;

import java.io.Serializable;

import app.camera.SpectrumSource;

public class DetailProcessor extends SpectrumSource {
    public static class DetailInput implements Serializable {
        public byte[] firstBlock;
        public int rangeIndex;
        public byte[] decoded;
        public int startPoint;
        public int scaledVolume;
        public int endPoint;
        public int linePos;
        public int steerValue;
        public int angle;
        public int gain;
        public int focusPos;

        public void setFirstBlock(byte[] block) {
            this.firstBlock = block;
        }

        public Bitmap getBitmap(int baseLine) {
            return SpectrumImage.render(decoded, rangeIndex, baseLine);
        }
    }

    public DetailInput pwParams;
    public int enhance;
    public int dynamicRange;
    /** PRF table index of the record. */
    public int prfIndex;

    public DetailProcessor() {
        this.mode = MODE_PW;
    }
}
