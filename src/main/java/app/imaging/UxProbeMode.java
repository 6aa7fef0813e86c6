/*
 * Wraps three complete UX-1C configurations in one probe and points `target` at one of them
 * according to the current mode and flip. setModeAndFlip picks the profile and copies references
 * to its settings, scanParams and stateSettings into this object, so inherited code reads the
 * active profile's tables. createRenderer builds a ModeController that takes the frame, colour
 * map, line filter and decoder from the target's own renderer, with owner pointing back at this
 * composite. Model name and default depth are forwarded to the target, and copy rebuilds a fresh
 * composite with the same mode and flip. Each profile constructor fills its hardware, geometry and
 * state tables, then calls applyConfig, which reads stored range values from PreferenceStore.
 */
package app.imaging;

import app.camera.BlockShuffler;
import app.camera.Calibration;
import app.camera.ConfigFactory;
import app.camera.PreferenceStore;
import app.camera.ScanLineBuffer;

// UX-1C probe; delegates to one of three profiles chosen by mode and flip
public class UxProbeMode extends ProbeDelegate {

    /**
     * The three profiles stay null when the model id does not start with "UX-1C ", because the
     * constructor returns before creating them; target is then never assigned by this class.
     */
    public PagingOffProfile offProfile = null;
    public PagingOnProfile onProfile = null;
    public AltProfile altProfile = null;

    public UxProbeMode(String modelId) {
        super(modelId);
        // An unmatched id gets no probe type, no profiles and no initial setModeAndFlip call.
        if (!modelId.startsWith("UX-1C ")) return;
        parseSuffix("UXC");
        offProfile = new PagingOffProfile(modelId);
        onProfile = new PagingOnProfile(modelId);
        altProfile = new AltProfile(modelId);
        // Mode 0 and not flipped makes offProfile the initial target and copies its settings into
        // this composite.
        setModeAndFlip(0, false);
    }

    @Override
    public ScanView createRenderer() {
        ModeController renderer = new ModeController();
        // The target's renderer must be a BaseScanner or the cast throws ClassCastException; a null
        // target, as with an unmatched model id, fails here with a NullPointerException.
        BaseScanner targetRenderer = (BaseScanner) this.target.createRenderer();
        renderer.frame = targetRenderer.frame;
        renderer.blockShuffler = targetRenderer.blockShuffler;
        renderer.frameProcessor = targetRenderer.frameProcessor;
        renderer.calibration = targetRenderer.calibration;
        renderer.setDisplayTransform(targetRenderer.getDisplayTransform());
        // owner is set before setDepth because the ScanView version of setDepth reads
        // owner.settings.lineCount to clamp the value; that count is the target's, since
        // setModeAndFlip shares the settings object.
        renderer.owner = this;
        // Starts at the middle line, e.g. offProfile's 160 lines give depth 80 and the 128-line
        // profiles give 64.
        renderer.setDepth(this.target.settings.lineCount / 2);
        return renderer;
    }

    @Override
    public String getModelName() {
        return this.target.getModelName();
    }

    @Override
    public int getDefaultDepth(int mode, boolean flipped) {
        return this.target.getDefaultDepth(mode, flipped);
    }

    @Override
    public void setModeAndFlip(int mode, boolean flipped) {
        // The superclass call stores mode and flipped; copy reads those fields back.
        super.setModeAndFlip(mode, flipped);
        // Mode 0 unflipped selects offProfile, mode 0 flipped selects onProfile, and any other
        // mode selects altProfile whatever the flip.
        this.target = mode == 0 ? !flipped ? this.offProfile : this.onProfile : this.altProfile;
        BasicProbe basicProbe = this.target;
        // The check matters only when the profiles were never built; then the previous settings
        // references are kept.
        if (basicProbe != null) {
            // These are reference assignments, so later changes made through this object's
            // settings, scanParams or stateSettings change the active profile's objects too.
            this.settings = basicProbe.settings;
            this.scanParams = basicProbe.scanParams;
            this.stateSettings = basicProbe.stateSettings;
        }
    }

    @Override
    public ProbeCore copy() {
        // The new composite builds its own profiles from modelId, so the copy shares no profile
        // objects with the original; only the mode and flip are carried over.
        ProbeDelegate probeCopy = new UxProbeMode(this.modelId);
        probeCopy.setModeAndFlip(this.mode, this.flipped);
        return probeCopy;
    }

    @Override
    public boolean isDualChannel() {
        return true;
    }

    // Profile used in mode 0 when flipped
    public static class PagingOnProfile extends BasicProbe {
        /**
         * Ids that do not begin with "UX-1C " return early and keep the BasicProbe defaults, with
         * no applyConfig call from here.
         */
        public PagingOnProfile(String modelId) {
            super(modelId);
            if (!modelId.startsWith("UX-1C  ") && !modelId.startsWith("UX-1C ")) return;
            parseSuffix("UXC");
            ProbeSettings hardware = this.settings;
            hardware.radius = 0.0f;
            hardware.tiltAngle = 1.1868238f;
            hardware.steered = false;
            hardware.lineCount = 128;
            hardware.sampleCount = 512;
            // Four per-index entries, all 512 in this profile.
            int[] linesPerFrame = hardware.linesPerFrame;
            linesPerFrame[0] = 512;
            linesPerFrame[1] = 512;
            linesPerFrame[2] = 512;
            linesPerFrame[3] = 512;
            // Per-index thresholds for indices 0 to 3, rising from 90 to 160.
            int[] thresholds = hardware.thresholds;
            thresholds[0] = 90;
            thresholds[1] = 120;
            thresholds[2] = 140;
            thresholds[3] = 160;
            hardware.lookupTable = ConfigFactory.getInstance().stepTable(4);
            hardware.pixelScale = 4.0E7f;
            int[] zoomSteps = hardware.zoomSteps;
            zoomSteps[0] = 9;
            zoomSteps[1] = 12;
            zoomSteps[2] = 14;
            zoomSteps[3] = 16;
            ScanParams geometry = this.scanParams;
            geometry.scanType = 1;
            geometry.focusCount = 1;
            // focusDepths is indexed as [index][focus]; with focusCount 1 only column 0 of each of
            // the four rows is filled.
            float[][] scanFocusDepths = geometry.focusDepths;
            scanFocusDepths[0][0] = 50.0f;
            scanFocusDepths[1][0] = 50.0f;
            scanFocusDepths[2][0] = 80.0f;
            scanFocusDepths[3][0] = 80.0f;
            geometry.altFocusCount = 1;
            float[][] altFocusDepths = geometry.altFocusDepths;
            altFocusDepths[0][0] = 50.0f;
            altFocusDepths[1][0] = 50.0f;
            altFocusDepths[2][0] = 80.0f;
            altFocusDepths[3][0] = 80.0f;
            // Three angles are used: 0, -7 and 7.
            geometry.angleCount = 3;
            int[] compoundAngles = geometry.angles;
            compoundAngles[0] = 0;
            compoundAngles[1] = -7;
            compoundAngles[2] = 7;
            geometry.fNumber = 2.5f;
            geometry.maxFNumber = 5.0f;
            ProbeCore.Settings doppler = this.stateSettings;
            doppler.scanType = 1;
            doppler.focusCount = 4;
            float[] focusDepths = doppler.focusDepths;
            focusDepths[0] = 50.0f;
            focusDepths[1] = 50.0f;
            focusDepths[2] = 80.0f;
            focusDepths[3] = 80.0f;
            doppler.lineDensity = 20;
            doppler.apertureSize = 16;
            // Integer arithmetic with sampleCount 512 gives 1024 / 5 = 204. The line depends on
            // sampleCount having been set above.
            doppler.gateDepth = (hardware.sampleCount * 2) / 5;
            doppler.gateSize = 16;
            doppler.ensembleSize = 64;
            doppler.prfCount = 4;
            int[] prfValues = doppler.prfValues;
            prfValues[0] = 2500;
            prfValues[1] = 3200;
            prfValues[2] = 4000;
            prfValues[3] = 5000;
            doppler.colorFNumber = 2.5f;
            doppler.colorAperture = 16;
            doppler.colorAngleCount = 1;
            doppler.colorAngles[0] = 0;
            doppler.colorSteered = false;
            doppler.pwFocusCount = 4;
            int[] pwFocusDepths = doppler.pwFocusDepths;
            pwFocusDepths[0] = 50;
            pwFocusDepths[1] = 50;
            pwFocusDepths[2] = 80;
            pwFocusDepths[3] = 80;
            doppler.pwPrfCount = 4;
            int[] pwPrfValues = doppler.pwPrfValues;
            pwPrfValues[0] = 2000;
            pwPrfValues[1] = 2500;
            pwPrfValues[2] = 3200;
            pwPrfValues[3] = 4000;
            doppler.pwAperture = 8;
            doppler.pwFNumber = 2.5f;
            doppler.pwAngleCount = 1;
            doppler.pwAngles[0] = 0;
            doppler.levelCount = 3;
            int[] levels = doppler.levels;
            levels[0] = 255;
            levels[1] = 128;
            levels[2] = 64;
            doppler.pwSteered = false;
            // applyConfig runs last so that the lineCount it uses for its range defaults is
            // already 128.
            applyConfig();
        }

        @Override
        public void applyConfig() {
            super.applyConfig();
            setFrameRate(40);
            setMirrored(false);
            PreferenceStore store = PreferenceStore.getInstance(null);
            // When nothing is stored, 128 lines give a start of 34, an end of 94 and a centre of
            // 64.
            this.rangeStart = store.getInt(rangeStartKey(), this.settings.lineCount / 2 - 30);
            this.rangeEnd = store.getInt(rangeEndKey(), this.settings.lineCount / 2 + 30);
            this.rangeCenter = store.getInt(rangeCenterKey(), this.settings.lineCount / 2);
        }

        @Override
        public ScanLineBuffer getScanLineBuffer() {
            return super.getScanLineBuffer();
        }

        @Override
        public BlockShuffler getBlockShuffler() {
            // This profile supplies no aux shuffler and no frame processor, so callers get null
            // from both methods.
            return null;
        }

        @Override
        public FrameProcessor getFrameProcessor() {
            return null;
        }

        @Override
        public Calibration getCalibration() {
            // Begins from the BasicProbe calibration and then overrides decimation, averaging,
            // persistence and filtering for this profile.
            Calibration calibration = super.getCalibration();
            calibration.setDecimation(2);
            calibration.setAverage(3);
            calibration.setPersistence(1);
            calibration.setFilter(true, 48);
            return calibration;
        }

        @Override
        public String getModelName() {
            return "UX-1CA_PAON";
        }

        @Override
        public int getKind() {
            return 0;
        }

        @Override
        public boolean isFlagged() {
            return false;
        }

        @Override
        public int getDefaultDepth(int mode, boolean flipped) {
            // Modes other than 0 and 1 get 95. Otherwise the flip decides: 66 when flipped and 51
            // when not.
            if (mode != 0 && mode != 1) {
                return 95;
            }
            if (flipped) {
                return 66;
            }
            return 51;
        }
    }

    // Profile used in mode 0 when not flipped
    public static class PagingOffProfile extends BasicProbe {
        public PagingOffProfile(String modelId) {
            super(modelId);
            // As with the other profiles, only "UX-1C " ids are configured; others keep the
            // BasicProbe defaults.
            if (!modelId.startsWith("UX-1C  ") && !modelId.startsWith("UX-1C ")) return;
            parseSuffix("UXC");
            ProbeSettings hardware = this.settings;
            hardware.radius = 45.0f;
            hardware.tiltAngle = 0.8709193f;
            hardware.steered = false;
            // 160 lines, against 128 in the other two profiles; this changes the renderer's
            // starting depth and the range defaults in applyConfig.
            hardware.lineCount = 160;
            hardware.sampleCount = 512;
            int[] linesPerFrame = hardware.linesPerFrame;
            linesPerFrame[0] = 512;
            linesPerFrame[1] = 512;
            linesPerFrame[2] = 512;
            linesPerFrame[3] = 512;
            // Thresholds here rise further than in the flipped profile, reaching 305 at index 3.
            int[] thresholds = hardware.thresholds;
            thresholds[0] = 90;
            thresholds[1] = 160;
            thresholds[2] = 220;
            thresholds[3] = 305;
            hardware.lookupTable = ConfigFactory.getInstance().stepTable(4);
            hardware.pixelScale = 4.0E7f;
            int[] zoomSteps = hardware.zoomSteps;
            zoomSteps[0] = 9;
            zoomSteps[1] = 16;
            zoomSteps[2] = 22;
            zoomSteps[3] = 31;
            ScanParams geometry = this.scanParams;
            geometry.scanType = 1;
            geometry.focusCount = 1;
            // One focus per row, with depths 40, 60, 80 and 100 for indices 0 to 3.
            float[][] scanFocusDepths = geometry.focusDepths;
            scanFocusDepths[0][0] = 40.0f;
            scanFocusDepths[1][0] = 60.0f;
            scanFocusDepths[2][0] = 80.0f;
            scanFocusDepths[3][0] = 100.0f;
            geometry.altFocusCount = 1;
            float[][] altFocusDepths = geometry.altFocusDepths;
            altFocusDepths[0][0] = 40.0f;
            altFocusDepths[1][0] = 60.0f;
            altFocusDepths[2][0] = 80.0f;
            altFocusDepths[3][0] = 100.0f;
            geometry.angleCount = 3;
            int[] compoundAngles = geometry.angles;
            compoundAngles[0] = 0;
            compoundAngles[1] = -7;
            compoundAngles[2] = 7;
            geometry.fNumber = 3.5f;
            geometry.maxFNumber = 5.0f;
            ProbeCore.Settings doppler = this.stateSettings;
            doppler.scanType = 1;
            doppler.focusCount = 4;
            float[] focusDepths = doppler.focusDepths;
            focusDepths[0] = 40.0f;
            focusDepths[1] = 60.0f;
            focusDepths[2] = 80.0f;
            focusDepths[3] = 100.0f;
            doppler.lineDensity = 20;
            doppler.apertureSize = 16;
            // (512 * 2) / 5 = 204 in integer division, minus 12, gives 192.
            doppler.gateDepth = ((hardware.sampleCount * 2) / 5) - 12;
            doppler.gateSize = 16;
            doppler.ensembleSize = 64;
            doppler.prfCount = 4;
            int[] prfValues = doppler.prfValues;
            prfValues[0] = 1250;
            prfValues[1] = 1600;
            prfValues[2] = 2000;
            prfValues[3] = 2500;
            doppler.colorFNumber = 2.5f;
            doppler.colorAperture = 16;
            doppler.colorAngleCount = 1;
            doppler.colorAngles[0] = 0;
            doppler.colorSteered = false;
            doppler.pwFocusCount = 4;
            int[] pwFocusDepths = doppler.pwFocusDepths;
            pwFocusDepths[0] = 40;
            pwFocusDepths[1] = 60;
            pwFocusDepths[2] = 80;
            pwFocusDepths[3] = 100;
            doppler.pwPrfCount = 4;
            int[] pwPrfValues = doppler.pwPrfValues;
            pwPrfValues[0] = 1250;
            pwPrfValues[1] = 1600;
            pwPrfValues[2] = 2000;
            pwPrfValues[3] = 2500;
            doppler.pwAperture = 8;
            doppler.pwFNumber = 2.5f;
            doppler.pwAngleCount = 1;
            doppler.pwAngles[0] = 0;
            doppler.levelCount = 3;
            int[] levels = doppler.levels;
            levels[0] = 255;
            levels[1] = 128;
            levels[2] = 64;
            doppler.pwSteered = false;
            applyConfig();
        }

        @Override
        public void applyConfig() {
            super.applyConfig();
            setFrameRate(40);
            setMirrored(false);
            PreferenceStore store = PreferenceStore.getInstance(null);
            // Defaults for 160 lines are a start of 50, an end of 110 and a centre of 80.
            this.rangeStart = store.getInt(rangeStartKey(), this.settings.lineCount / 2 - 30);
            this.rangeEnd = store.getInt(rangeEndKey(), this.settings.lineCount / 2 + 30);
            this.rangeCenter = store.getInt(rangeCenterKey(), this.settings.lineCount / 2);
        }

        @Override
        public ScanLineBuffer getScanLineBuffer() {
            return super.getScanLineBuffer();
        }

        @Override
        public BlockShuffler getBlockShuffler() {
            return null;
        }

        @Override
        public FrameProcessor getFrameProcessor() {
            // Collects one focus depth for each of the four indices and passes them to the frame
            // processor.
            float[] depths = new float[4];
            for (int i = 0; i < 4; i++) {
                depths[i] = getFocusPosition(i);
            }
            int width = getImageWidth();
            int height = getImageHeight();
            FrameProcessor frameProcessor = new FrameProcessor();
            // The radius 45 and the second angle literal repeat this profile's radius and
            // tiltAngle at double precision, so the processor geometry matches the settings.
            frameProcessor.configureDynamic(width, height, 45.0d, 0.8709192967451703d, 0.12217304763960307d, depths);
            return frameProcessor;
        }

        @Override
        public Calibration getCalibration() {
            Calibration calibration = super.getCalibration();
            calibration.setDecimation(2);
            // Averaging is 2 here against 3 in the flipped profile, and no persistence or filter
            // is set.
            calibration.setAverage(2);
            return calibration;
        }

        @Override
        public String getModelName() {
            return "UX-1CA_PAOFF";
        }

        @Override
        public int getKind() {
            return 1;
        }

        @Override
        public int getDefaultDepth(int mode, boolean flipped) {
            // The flip is ignored: modes other than 0 and 1 get 200, and modes 0 and 1 get 111.
            if (mode != 0 && mode != 1) {
                return 200;
            }
            return 111;
        }
    }

    // Profile used for every mode other than 0
    public static class AltProfile extends BasicProbe {
        public AltProfile(String modelId) {
            super(modelId);
            if (!modelId.startsWith("UX-1C  ") && !modelId.startsWith("UX-1C ")) return;
            parseSuffix("UXC");
            ProbeSettings hardware = this.settings;
            hardware.radius = 45.0f;
            hardware.tiltAngle = 0.8709193f;
            hardware.steered = false;
            hardware.lineCount = 128;
            hardware.sampleCount = 512;
            int[] linesPerFrame = hardware.linesPerFrame;
            // 502 for every index, against 512 in the mode-0 profiles.
            linesPerFrame[0] = 502;
            linesPerFrame[1] = 502;
            linesPerFrame[2] = 502;
            linesPerFrame[3] = 502;
            int[] thresholds = hardware.thresholds;
            thresholds[0] = 20;
            thresholds[1] = 40;
            thresholds[2] = 60;
            thresholds[3] = 80;
            hardware.lookupTable = ConfigFactory.getInstance().stepTable(4);
            hardware.pixelScale = 4.0E7f;
            int[] zoomSteps = hardware.zoomSteps;
            zoomSteps[0] = 2;
            zoomSteps[1] = 4;
            zoomSteps[2] = 6;
            zoomSteps[3] = 8;
            ScanParams geometry = this.scanParams;
            geometry.scanType = 1;
            // Two foci per row, so both columns of each row are filled, e.g. row 0 holds 6 and 15.
            geometry.focusCount = 2;
            float[][] scanFocusDepths = geometry.focusDepths;
            scanFocusDepths[0][0] = 6.0f;
            scanFocusDepths[0][1] = 15.0f;
            scanFocusDepths[1][0] = 9.0f;
            scanFocusDepths[1][1] = 20.0f;
            scanFocusDepths[2][0] = 12.0f;
            scanFocusDepths[2][1] = 25.0f;
            scanFocusDepths[3][0] = 15.0f;
            scanFocusDepths[3][1] = 30.0f;
            // The alternate table also uses two foci per row, with shallower values than the main
            // table.
            geometry.altFocusCount = 2;
            float[][] altFocusDepths = geometry.altFocusDepths;
            altFocusDepths[0][0] = 4.0f;
            altFocusDepths[0][1] = 9.0f;
            altFocusDepths[1][0] = 9.0f;
            altFocusDepths[1][1] = 15.0f;
            altFocusDepths[2][0] = 9.0f;
            altFocusDepths[2][1] = 20.0f;
            altFocusDepths[3][0] = 12.0f;
            altFocusDepths[3][1] = 25.0f;
            geometry.fNumber = 7.5f;
            geometry.maxFNumber = 10.0f;
            geometry.angleCount = 3;
            int[] compoundAngles = geometry.angles;
            compoundAngles[0] = 0;
            compoundAngles[1] = -7;
            compoundAngles[2] = 7;
            ProbeCore.Settings doppler = this.stateSettings;
            // State scanType is 0 here, while both mode-0 profiles use 1.
            doppler.scanType = 0;
            doppler.focusCount = 4;
            float[] focusDepths = doppler.focusDepths;
            focusDepths[0] = 6.0f;
            focusDepths[1] = 12.0f;
            focusDepths[2] = 20.0f;
            focusDepths[3] = 25.0f;
            doppler.lineDensity = 10;
            doppler.apertureSize = 16;
            // 512 / 2 - 12 = 244.
            doppler.gateDepth = (hardware.sampleCount / 2) - 12;
            doppler.prfCount = 4;
            int[] prfValues = doppler.prfValues;
            prfValues[0] = 1250;
            prfValues[1] = 2000;
            prfValues[2] = 3200;
            prfValues[3] = 4000;
            doppler.colorFNumber = 6.6666665f;
            doppler.colorAperture = 16;
            // Five colour angles are listed, with colorSteered set to true below; the pulsed-wave
            // section repeats the same five angles.
            doppler.colorAngleCount = 5;
            int[] colorAngles = doppler.colorAngles;
            colorAngles[0] = 0;
            colorAngles[1] = -7;
            colorAngles[2] = -12;
            colorAngles[3] = 7;
            colorAngles[4] = 12;
            doppler.colorSteered = true;
            doppler.pwFocusCount = 4;
            int[] pwFocusDepths = doppler.pwFocusDepths;
            pwFocusDepths[0] = 6;
            pwFocusDepths[1] = 12;
            pwFocusDepths[2] = 20;
            pwFocusDepths[3] = 25;
            doppler.pwPrfCount = 4;
            int[] pwPrfValues = doppler.pwPrfValues;
            pwPrfValues[0] = 1250;
            pwPrfValues[1] = 2000;
            pwPrfValues[2] = 3200;
            pwPrfValues[3] = 4000;
            doppler.pwAperture = 8;
            doppler.pwFNumber = 6.6666665f;
            doppler.pwAngleCount = 5;
            int[] pwAngles = doppler.pwAngles;
            pwAngles[0] = 0;
            pwAngles[1] = -7;
            pwAngles[2] = -12;
            pwAngles[3] = 7;
            pwAngles[4] = 12;
            doppler.levelCount = 3;
            int[] levels = doppler.levels;
            levels[0] = 255;
            levels[1] = 128;
            levels[2] = 64;
            doppler.pwSteered = true;
            applyConfig();
        }

        @Override
        public ScanView createRenderer() {
            return super.createRenderer();
        }

        @Override
        public void applyConfig() {
            super.applyConfig();
            setFrameRate(40);
            // The only profile that sets mirroring on.
            setMirrored(true);
            PreferenceStore store = PreferenceStore.getInstance(null);
            this.rangeStart = store.getInt(rangeStartKey(), this.settings.lineCount / 2 - 30);
            this.rangeEnd = store.getInt(rangeEndKey(), this.settings.lineCount / 2 + 30);
            this.rangeCenter = store.getInt(rangeCenterKey(), this.settings.lineCount / 2);
        }

        @Override
        public ScanLineBuffer getScanLineBuffer() {
            return super.getScanLineBuffer();
        }

        @Override
        public BlockShuffler getBlockShuffler() {
            // super.getBlockShuffler() must return a non-null shuffler, or the field writes below throw a
            // NullPointerException.
            BlockShuffler shuffler = super.getBlockShuffler();
            // The inner assignment runs first: blockSize becomes sampleCount (512) and sliceSize
            // becomes half of that (256).
            shuffler.sliceSize = (shuffler.blockSize = this.settings.sampleCount) / 2;
            shuffler.reverseBlocksEnabled = true;
            shuffler.rangeEnabled = true;
            shuffler.scaleIndices = false;
            return shuffler;
        }

        @Override
        public FrameProcessor getFrameProcessor() {
            float[] depths = new float[4];
            for (int i = 0; i < 4; i++) {
                depths[i] = getFocusPosition(i);
            }
            int width = getImageWidth();
            int height = getImageHeight();
            FrameProcessor frameProcessor = new FrameProcessor();
            frameProcessor.configureDynamic(width, height, 45.0d, 0.8709192967451703d, 0.12217304763960307d, depths);
            return frameProcessor;
        }

        @Override
        public Calibration getCalibration() {
            // Only decimation is overridden on top of the BasicProbe calibration.
            Calibration calibration = super.getCalibration();
            calibration.setDecimation(2);
            return calibration;
        }

        @Override
        public int getKind() {
            return 0;
        }

        @Override
        public String getModelName() {
            return "UX-1CB";
        }

        @Override
        public boolean isInverted() {
            return true;
        }

        @Override
        public int getDefaultDepth(int mode, boolean flipped) {
            // Flip is ignored: modes other than 0 and 1 get 142, and modes 0 and 1 get 81.
            if (mode != 0 && mode != 1) {
                return 142;
            }
            return 81;
        }

        @Override
        public boolean isFlagged() {
            return true;
        }
    }
}
