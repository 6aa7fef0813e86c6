/*
 * One frame delivered by a renderer (ScanView) to its listener: the probe that produced it, the
 * raw line data, the processed image, the zoom/depth index, gain, scan mode and time. The mode
 * predicates read the scan-mode code the renderers use: 0 B-mode, 1 M-mode, 2 B/M, 5 colour flow,
 * 6 power Doppler (PDI), 7 pulsed wave (PW); "Ex" records come from the extended scanners.
 */
package app.camera;

import java.io.Serializable;
import java.util.Date;

import app.imaging.ImagingProbe;

public class ScanRecord implements Serializable {
    public static final int MODE_B = 0;
    public static final int MODE_M = 1;
    public static final int MODE_BM = 2;
    public static final int MODE_COLOR = 5;
    public static final int MODE_PDI = 6;
    public static final int MODE_PW = 7;

    public ImagingProbe probe;
    /** raw lines, lineCount * sampleCount bytes */
    public byte[] data;
    /** processed image bytes */
    public byte[] image;
    public int depthIndex;
    public int gain;
    public int mode;
    public int level;
    public int sourceId;
    public boolean flag;
    /** set by the extended (Ex) scanners */
    public boolean extended;
    public boolean enhanced;
    public Date timestamp = new Date();
    public long frameTime;

    /** Copies every field of another record into this one. */
    public void copyFrom(ScanRecord other) {
        probe = other.probe;
        data = other.data;
        image = other.image;
        depthIndex = other.depthIndex;
        gain = other.gain;
        mode = other.mode;
        level = other.level;
        sourceId = other.sourceId;
        flag = other.flag;
        extended = other.extended;
        enhanced = other.enhanced;
        timestamp = other.timestamp;
        frameTime = other.frameTime;
    }

    /** A B/M (M-mode) record, as the scan screen shows it in ContrastView. */
    public boolean isBMode() {
        return mode == MODE_M || mode == MODE_BM;
    }

    public boolean isMMode() {
        return mode == MODE_M;
    }

    public boolean isBMMode() {
        return mode == MODE_BM;
    }

    public boolean isColor() {
        return mode == MODE_COLOR && !extended;
    }

    public boolean isPdi() {
        return mode == MODE_PDI && !extended;
    }

    public boolean isPw() {
        return mode == MODE_PW && !extended;
    }

    public boolean isColorEx() {
        return mode == MODE_COLOR && extended;
    }

    public boolean isPdiEx() {
        return mode == MODE_PDI && extended;
    }

    public boolean isPwEx() {
        return mode == MODE_PW && extended;
    }

    public boolean isFlow() {
        return mode == MODE_COLOR || mode == MODE_PDI;
    }

    public boolean isEnhanced() {
        return enhanced;
    }

    /** Records hold the probe's lines as sampled; derived records (WaveformChannel) may say otherwise. */
    public boolean isInterpolated() {
        return false;
    }
}
