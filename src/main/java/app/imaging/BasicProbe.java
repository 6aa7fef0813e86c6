/*
 * Single-channel probe whose renderer is a ScanProcessor wired to this probe's own buffer, frame
 * processor, block shuffler, calibration and display transform. It also gives fixed defaults for
 * power, depth and mode codes.
 */
package app.imaging;

import app.camera.ScanRecord;

/**
 *  base imaging probe
 *
 */
public class BasicProbe extends ProbeCore {
    public BasicProbe() {
    }

    public BasicProbe(String sn) {
       super(sn);
    }

    @Override
    public ScanView createRenderer() {
        final ScanProcessor view = new ScanProcessor();
        view.owner = this;
        // Depth starts at half the line count, 64 for 128 lines.
        view.setDepth(settings.lineCount / 2);
        
        // Unlike the delegating probes, these parts come from this probe's getters rather than
        // from another renderer.
        view.frame = getScanLineBuffer();
        
        view.frameProcessor = getFrameProcessor();
       
        view.blockShuffler = getBlockShuffler();

        view.calibration = getCalibration();

        view.setDisplayTransform(getDisplayTransform());
        return view;
    }

    public boolean isLowPower() {
        return false;
    }

    public int getDefaultDepth(final int mode, final boolean enabled) {
        // Always 100, whatever the mode and flag.
        return 100;
    }

    /**
     * maps mode 0..2 to code 0, 1, 3; anything else to 0
     */
    public byte mapModeToCode(final int mode) {
        final byte[] map = {0, 1, 3};
        // Example: mode 2 gives 3, while -1 or 5 give 0, the same as mode 0.
        if (0 <= mode && mode <= 2) {
            return map[mode];
        }
        return 0;
    }

    // ---- profile settings (see UxProbeMode): frame rate, mirroring and the stored line range
    public boolean mirrored;
    /** First and last line of the colour range and the PW centre line. */
    public int rangeStart;
    public int rangeEnd;
    public int rangeCenter;

    /**
     * Loads the stored settings of the profile; the base version makes the default range, the
     * middle 60 lines of the image with the gate in the centre. Profiles read the stored values.
     */
    public void applyConfig() {
        int middle = settings.lineCount / 2;
        rangeStart = Math.max(0, middle - 30);
        rangeEnd = Math.max(0, middle + 30);
        rangeCenter = middle;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
    }

    public boolean isMirrored() {
        return mirrored;
    }

    public String rangeStartKey() {
        return getName() + "_RANGE_START";
    }

    public String rangeEndKey() {
        return getName() + "_RANGE_END";
    }

    public String rangeCenterKey() {
        return getName() + "_RANGE_CENTER";
    }

    /** {rangeStart, rangeEnd, rangeCenter}, as BaseScanner.setRange takes them. */
    public int[] getRange() {
        return new int[] {rangeStart, rangeEnd, rangeCenter};
    }

    /** Milliseconds between frames in a mode: the frame rate, halved in the Doppler modes. */
    public int getFrameInterval(int mode, boolean invert) {
        int rate = Math.max(1, frameRate);
        if (mode == ScanRecord.MODE_COLOR || mode == ScanRecord.MODE_PDI || mode == ScanRecord.MODE_PW) {
            rate = Math.max(1, rate / 2);
        }
        return 1000 / rate;
    }

    public int getGainLimit() {
        return 105;
    }

    /** Image geometry kind: 0 convex/sector, 1 linear. */
    public int getKind() {
        return settings.steered ? 1 : 0;
    }

    /** The profile draws its image upside down. */
    public boolean isInverted() {
        return false;
    }

    /** The profile uses the extended packet header (bytes 20 and 21 and a checksum in byte 5). */
    public boolean isFlagged() {
        return false;
    }

    /**
     * Fills the array geometry of a channel profile: radius and field angle (steered linear arrays
     * give their aperture as focalDepth and a large radius), 512 samples a line, the per-zoom
     * thresholds and zoom steps, a gamma 5 grey map and 50 MHz pixel scale, and one focus per zoom
     * level at 40 % of each zoom's depth range.
     */
    protected void setGeometry(float radius, float tiltAngle, boolean steered, float focalDepth, int lineCount,
                               int[] thresholds, int[] zoomSteps) {
        settings.radius = radius;
        settings.tiltAngle = tiltAngle;
        settings.steered = steered;
        settings.focalDepth = focalDepth;
        settings.lineCount = lineCount;
        settings.sampleCount = 512;
        for (int i = 0; i < 4; i++) {
            settings.linesPerFrame[i] = 512;
            settings.thresholds[i] = thresholds[i];
            settings.zoomSteps[i] = zoomSteps[i];
        }
        settings.lookupTable = app.camera.ConfigFactory.getInstance().buildLookupTable(5);
        settings.pixelScale = 50000000.0f;
        scanParams.scanType = steered ? 0 : 1;
        scanParams.focusCount = 1;
        scanParams.altFocusCount = 1;
        for (int i = 0; i < 4; i++) {
            scanParams.focusDepths[i][0] = thresholds[i] * 0.4f;
            scanParams.altFocusDepths[i][0] = thresholds[i] * 0.4f;
        }
        scanParams.angleCount = 1;
        scanParams.fNumber = 2.5f;
        scanParams.maxFNumber = 5.0f;
        stateSettings.lineDensity = 20;
        stateSettings.apertureSize = 16;
        stateSettings.gateDepth = settings.sampleCount * 2 / 5;
        stateSettings.gateSize = 16;
        stateSettings.ensembleSize = 64;
        config.linear = steered;
        applyConfig();
    }
}
