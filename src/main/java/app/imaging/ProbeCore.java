/*
 * Probe of the newer families that the app drives line by line: beyond the ImagingProbe geometry it
 * holds the scan parameters (focus zones and steering angles, scanParams), the colour and PW
 * settings (stateSettings) and the current user choices (focus, scan mode, frequency, colour and
 * Doppler settings). The getters give the values the renderers put into the control packets;
 * subclasses fill the tables in their constructors. getScanLineBuffer, getFrameProcessor,
 * getBlockShuffler, getCalibration and getDisplayTransform supply the renderer's parts.
 */
package app.imaging;

import app.camera.BlockShuffler;
import app.camera.Calibration;
import app.camera.ScanLineBuffer;
import app.camera.ScanRecord;

public class ProbeCore extends ArrayProbeBase {

    /** B-mode transmit geometry: focus depths (mm) per zoom level and compound angles. */
    public static class ScanParams implements java.io.Serializable {
        public int scanType;
        public int focusCount;
        public float[][] focusDepths = new float[4][4];
        public int altFocusCount;
        public float[][] altFocusDepths = new float[4][4];
        public int angleCount;
        public int[] angles = new int[8];
        public float fNumber;
        public float maxFNumber;
    }

    /** Colour flow and PW Doppler settings. */
    public static class Settings implements java.io.Serializable {
        public int scanType;
        public int focusCount;
        public float[] focusDepths = new float[8];
        public int lineDensity;
        public int apertureSize;
        public int gateDepth;
        public int gateSize;
        public int ensembleSize;
        public int prfCount;
        public int[] prfValues = new int[8];
        public float colorFNumber;
        public int colorAperture;
        public int colorAngleCount;
        public int[] colorAngles = new int[8];
        public boolean colorSteered;
        public int pwFocusCount;
        public int[] pwFocusDepths = new int[8];
        public int pwPrfCount;
        public int[] pwPrfValues = new int[8];
        public int pwAperture;
        public float pwFNumber;
        public int pwAngleCount;
        public int[] pwAngles = new int[8];
        public int levelCount;
        public int[] levels = new int[8];
        public boolean pwSteered;
    }

    /** Which image modes the probe's geometry allows. */
    public static class Config implements java.io.Serializable {
        public boolean linear;
        public boolean reversed;
    }

    public ScanParams scanParams = new ScanParams();
    public Settings stateSettings = new Settings();
    public Config config = new Config();
    /** The serial the probe was built from. */
    public String modelId;

    // current user choices
    public int scaleIndex;
    public int focusIndex;
    public int scanMode;
    public int frequencyIndex;
    public int pulseLength = 1;
    public int focusDepth;
    public int dopplerAngle;
    public int enhanceMode;
    public boolean frozen;
    public int powerMode;
    public int colorPriority;
    public int colorMapIndex;
    public int grayMapIndex;
    public int persistenceLevel;
    public int speckleReduction;
    public int baselineShift;
    public int lineDensityIndex;
    public int steeringIndex;
    public int wallFilterLevel;
    public int sampleVolumeSize;
    public int frameRate = 20;

    public ProbeCore() {
    }

    public ProbeCore(String sn) {
        super(sn);
        modelId = sn;
        config.linear = settings.steered;
    }

    /** A fresh probe of the same class built from the same serial. */
    public ProbeCore copy() {
        try {
            return getClass().getConstructor(String.class).newInstance(modelId);
        } catch (Exception e) {
            return this;
        }
    }

    /** The probe whose settings describe the current image; composites return their active part. */
    public ImagingProbe getActiveSettings() {
        return this;
    }

    public String getModelName() {
        return getName();
    }

    // ---- renderer parts
    public ScanLineBuffer getScanLineBuffer() {
        return new ScanLineBuffer(settings.lineCount, 0);
    }

    public FrameProcessor getFrameProcessor() {
        return null;
    }

    public BlockShuffler getBlockShuffler() {
        return new BlockShuffler();
    }

    public Calibration getCalibration() {
        return new Calibration();
    }

    public ImageParams getDisplayTransform() {
        return new ImageParams();
    }

    // ---- geometry
    public int getLineDensity() {
        return stateSettings.lineDensity;
    }

    /**
     * Colour line mode: 1 when the colour lines are fired in interleaved pairs, so each line gets
     * half the PRF (the extended colour viewer halves the PRF and velocity scale it shows).
     */
    public int lineMode;

    public int getLineMode() {
        return lineMode;
    }

    public int getLineCountForMode(byte mode) {
        int i = mode & 3;
        return settings.linesPerFrame[i] > 0 ? settings.linesPerFrame[i] : settings.lineCount;
    }

    public int getTotalLines() {
        return settings.lineCount;
    }

    public int getSectorWidth() {
        return settings.lineCount;
    }

    public int getMaxDepth() {
        return settings.zoomSteps.length - 1;
    }

    public int getMinDepth() {
        return 0;
    }

    public int getStartDepth() {
        return 0;
    }

    public int getEndDepth() {
        return settings.sampleCount;
    }

    /** mm per sample at the current zoom step. */
    public float getAxialResolution() {
        return getPixelSpacing(Math.max(0, Math.min(3, scaleIndex)));
    }

    /** mm between lines at the skin line. */
    public float getLateralResolution() {
        if (settings.lineCount <= 1) {
            return 0f;
        }
        if (settings.steered) {
            return settings.focalDepth / (settings.lineCount - 1);
        }
        return settings.radius * settings.tiltAngle / (settings.lineCount - 1);
    }

    /** Angle of line i in radians, 0 at the centre; steered (linear) probes have parallel lines. */
    public float getLineAngle(int line) {
        if (settings.steered || settings.lineCount <= 1) {
            return 0f;
        }
        return settings.tiltAngle * ((float) line / (settings.lineCount - 1) - 0.5f);
    }

    /** Lateral position of line i in mm, 0 at the centre. */
    public float getLinePosition(int line) {
        if (settings.lineCount <= 1) {
            return 0f;
        }
        if (settings.steered) {
            return settings.focalDepth * ((float) line / (settings.lineCount - 1) - 0.5f);
        }
        return (float) (settings.radius * Math.sin(getLineAngle(line)));
    }

    /** Depth of sample s on line l in mm. */
    public float getSamplePosition(int line, int sample) {
        return sample * getAxialResolution();
    }

    public int getLineIndex(int i) {
        return Math.max(0, Math.min(settings.lineCount - 1, i));
    }

    public int getSampleLineOffset(int sample) {
        return Math.max(0, Math.min(settings.sampleCount - 1, sample));
    }

    public int getCursorPositionCount() {
        return settings.lineCount;
    }

    public int getMaxCursor() {
        return settings.lineCount - 1;
    }

    public int getColorLineOffset(int line) {
        return getLineIndex(line);
    }

    public float getCurvatureRadius() {
        return settings.radius;
    }

    public float getFieldAngle() {
        return settings.tiltAngle;
    }

    public int getSteeringAngle() {
        if (scanParams.angleCount <= 0) {
            return 0;
        }
        return scanParams.angles[Math.max(0, Math.min(scanParams.angleCount - 1, steeringIndex))];
    }

    // ---- transmit
    public int getFocusCount() {
        return scanParams.focusCount;
    }

    public float getFocusPosition(int zone) {
        int level = Math.max(0, Math.min(3, scaleIndex));
        int z = Math.max(0, Math.min(3, zone));
        return scanParams.focusDepths[level][z];
    }

    public int getFocusZone(int i) {
        return Math.max(0, Math.min(Math.max(0, scanParams.focusCount - 1), i));
    }

    /** Transmit delay (in 40 MHz clocks) of element i for the current focus. */
    public int getTransmitDelay(int i) {
        float focus = getFocusPosition(focusIndex);
        float x = getLinePosition(i);
        double path = Math.sqrt(focus * focus + x * x) - focus;
        return (int) Math.round(path / 1.54 * 40.0);
    }

    public int getReceiveDelay(int i) {
        return getTransmitDelay(i);
    }

    /** Hanning apodisation weight 0..255 for element i of the aperture. */
    public int getApodization(int i) {
        int n = Math.max(1, stateSettings.apertureSize);
        double w = 0.5 - 0.5 * Math.cos(2 * Math.PI * (i % n) / Math.max(1, n - 1));
        return (int) Math.round(w * 255);
    }

    public int getHarmonicMode() {
        return isHarmonicEnabled() ? 1 : 0;
    }

    public boolean isHarmonicEnabled() {
        return frequencyIndex > 0;
    }

    public int getPulseCount() {
        return pulseLength;
    }

    public int getSampleRate() {
        return (int) (params.frequency / 1000000f);
    }

    public int getTransmitVoltage() {
        return 40 + 10 * powerMode;
    }

    public int getPowerLevel() {
        return powerMode;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public int getPacketSize() {
        return stateSettings.ensembleSize;
    }

    // ---- image
    public int getImageWidth() {
        return settings.lineCount;
    }

    public int getImageHeight() {
        return settings.sampleCount;
    }

    public int getTgcNear() {
        return getVGain(0);
    }

    public int getTgcFar() {
        return getVGain(7);
    }

    public int getEnhanceLevel() {
        return enhanceMode;
    }

    public int getSmoothingLevel() {
        return speckleReduction;
    }

    public int getPersistence() {
        return persistenceLevel;
    }

    public int getDynamicRange() {
        return 60 + 6 * grayMapIndex;
    }

    // ---- colour / Doppler
    public boolean isColorEnabled() {
        return scanMode == ScanRecord.MODE_COLOR || scanMode == ScanRecord.MODE_PDI;
    }

    public boolean isDopplerEnabled() {
        return scanMode == ScanRecord.MODE_PW;
    }

    public int getColorBoxWidth() {
        return Math.max(1, settings.lineCount / 3);
    }

    public int getColorBoxHeight() {
        return Math.max(1, settings.sampleCount / 3);
    }

    public int getColorGain() {
        return gainLevel;
    }

    public int getColorScale() {
        return getPrf();
    }

    public int getPrf() {
        int[] values = scanMode == ScanRecord.MODE_PW ? stateSettings.pwPrfValues : stateSettings.prfValues;
        int count = scanMode == ScanRecord.MODE_PW ? stateSettings.pwPrfCount : stateSettings.prfCount;
        if (count <= 0) {
            return 0;
        }
        return values[Math.max(0, Math.min(count - 1, frequencyIndex))];
    }

    public int getWallFilter() {
        return wallFilterLevel;
    }

    public int getBaseline() {
        return baselineShift;
    }

    public int getDopplerGain() {
        return gainLevel;
    }

    public int getDopplerScale() {
        return getPrf();
    }

    public int getSampleVolume() {
        return sampleVolumeSize > 0 ? sampleVolumeSize : stateSettings.gateSize;
    }

    // ---- setters
    public void setScaleIndex(int index) {
        scaleIndex = index;
    }

    public void setFocusIndex(int index) {
        focusIndex = index;
    }

    public void setScanMode(int mode) {
        scanMode = mode;
    }

    public void setTransmitFrequency(int index) {
        frequencyIndex = index;
    }

    public void setFrequencyIndex(int index) {
        frequencyIndex = index;
    }

    public void setPulseLength(int length) {
        pulseLength = length;
    }

    public void setFocusDepth(int depth) {
        focusDepth = depth;
    }

    public void setDopplerAngle(int angle) {
        dopplerAngle = angle;
    }

    public void setEnhanceMode(int mode) {
        enhanceMode = mode;
    }

    public void setFrozen(boolean frozen) {
        this.frozen = frozen;
    }

    public void setPowerMode(int mode) {
        powerMode = mode;
    }

    public void setColorPriority(int priority) {
        colorPriority = priority;
    }

    public void setColorMapIndex(int index) {
        colorMapIndex = index;
    }

    public void setGrayMapIndex(int index) {
        grayMapIndex = index;
    }

    public void setPersistenceLevel(int level) {
        persistenceLevel = level;
    }

    public void setSpeckleReduction(int level) {
        speckleReduction = level;
    }

    public void setBaselineShift(int shift) {
        baselineShift = shift;
    }

    public void setLineDensityIndex(int index) {
        lineDensityIndex = index;
    }

    public void setSteeringIndex(int index) {
        steeringIndex = index;
    }

    public void setWallFilterLevel(int level) {
        wallFilterLevel = level;
    }

    public void setSampleVolumeSize(int size) {
        sampleVolumeSize = size;
    }
}
