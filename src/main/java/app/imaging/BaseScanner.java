/*
 * Base of the renderers that drive a probe line by line (ScanProcessor, ModeController, FrameSource
 * and the multi-channel renderers). Beyond the ScanView state it holds the parts a probe supplies
 * (block shuffler, frame processor, calibration and the B-mode image parameters), the colour box,
 * the PW spectral gate, the eight-point gain preset, the compound frame combiner and the control
 * packet builders. Subclasses build the 512-byte control packets (buildPacket) and turn incoming
 * frames into records (processFrame); this class keeps the shared settings, the running state and
 * the record builders for the colour, power and spectrum modes. Scan modes follow ScanRecord:
 * 0 B, 1 M, 2 B/M, 5 colour, 6 power, 7 PW.
 */
package app.imaging;

import java.io.Serializable;

import app.camera.BlockShuffler;
import app.camera.Calibration;
import app.camera.CommandPacketBuilder;
import app.camera.ControlStatus;
import app.camera.ScanRecord;
import app.camera.SpectrumSource;

public class BaseScanner extends ScanView {

    /** Colour flow box: lines left..right, samples top..bottom, and the flow settings sent with it. */
    public static class ColorBox implements Serializable {
        public int left = 34;
        public int right = 94;
        public int top = 20;
        public int bottom = 200;
        public int prf;
        public int wallFilter;
        public int persistence;
        public int gainLevel = 50;
        public int steer;
        public int baseline;

        public byte getLeft() { return (byte) left; }
        public byte getRight() { return (byte) right; }
        public byte getTop() { return (byte) top; }
        public byte getBottom() { return (byte) bottom; }
        public byte getPrf() { return (byte) prf; }
        public byte getWallFilter() { return (byte) wallFilter; }
        public byte getPersistence() { return (byte) persistence; }
        public int getGainLevel() { return gainLevel; }
        public byte getSteer() { return (byte) steer; }
        public byte getBaseline() { return (byte) baseline; }
    }

    /**
     * PW Doppler gate: the sample line it sits on, its depth and size in samples, the Doppler
     * settings, and its place (x, y, height) in the B/M view.
     */
    public static class SpectralGate implements Serializable {
        public int sampleLine = 64;
        public int gateDepth = 100;
        public int gateSize = 16;
        public int prf;
        public int wallFilter;
        public int steer;
        public int gainLevel = 50;
        public int baseline;
        public int gateX;
        public int gateY;
        public int gateHeight = 16;
        public int sweepSpeed = 1;

        public byte getSampleLine() { return (byte) sampleLine; }
        public byte getGateDepth() { return (byte) gateDepth; }
        public byte getGateSize() { return (byte) gateSize; }
        public byte getPrf() { return (byte) prf; }
        public byte getWallFilter() { return (byte) wallFilter; }
        public byte getSteer() { return (byte) steer; }
        public int getGainLevel() { return gainLevel; }
        public byte getBaseline() { return (byte) baseline; }
    }

    /** Eight depth-gain control points, 0..255, from near to far; 127 is flat. */
    public static class GainPreset implements Serializable {
        public int[] points = {127, 127, 127, 127, 127, 127, 127, 127};
    }

    /**
     * Compounds the three steered frames (steps 0, 1, 2 of the packet cycle): each frame is kept
     * under its sequence index, and the average of the frames held so far is returned. Until a
     * frame of each step has arrived the current frame is returned unchanged.
     */
    public static class FrameCombiner implements Serializable {
        public byte[][] frames = new byte[3][];

        public byte[] combine(byte[] lines, int index, int channel) {
            if (lines == null) {
                return null;
            }
            int slot = Math.max(0, Math.min(2, index));
            frames[slot] = lines;
            int count = 0;
            for (byte[] f : frames) {
                if (f != null && f.length == lines.length) {
                    count++;
                }
            }
            if (count < 3) {
                return lines;
            }
            byte[] out = new byte[lines.length];
            for (int i = 0; i < lines.length; i++) {
                int sum = 0;
                for (byte[] f : frames) {
                    sum += f[i] & 255;
                }
                out[i] = (byte) (sum / 3);
            }
            return out;
        }
    }

    /** Maps a compound step (0..2) of the packet cycle to the slot its frame is combined into. */
    public static class Sequencer implements Serializable {
        public int[] order = {0, 1, 2};

        public int indexFor(int step) {
            if (step < 0 || step >= order.length) {
                return 0;
            }
            return order[step];
        }
    }

    // parts supplied by the probe
    public BlockShuffler blockShuffler;
    public FrameProcessor frameProcessor;
    public Calibration calibration;
    public ImageParams imageParams = new ImageParams();

    // Doppler and gain settings
    public ColorBox colorBox = new ColorBox();
    public SpectralGate spectralGate = new SpectralGate();
    public GainPreset gainPreset = new GainPreset();
    public FrameCombiner frameCombiner = new FrameCombiner();
    public Sequencer sequencer = new Sequencer();

    // control packet builders: general status and the two channel commands
    public ControlStatus status = new ControlStatus();
    public CommandPacketBuilder primaryChannel = new CommandPacketBuilder();
    public CommandPacketBuilder secondaryChannel = new CommandPacketBuilder();

    /** Scan mode: 0 B, 1 M, 2 B/M, 5 colour, 6 power, 7 PW. */
    public int imageMode;
    /** Processing preset of RsImageProcessor, 0..2. */
    public int processingMode;
    /** 1 when records carry the M-mode history (ScanFrame.wrapWithHistory). */
    public int frameMode;
    /** Number of M-mode columns the history keeps. */
    public int historyLength = 256;
    public int width;
    public int gainLimit = 105;
    public int filterLevel = 2;
    public boolean invert;
    public boolean enabled;
    public boolean supported = true;
    public boolean scanning;
    public int bmRotation;
    public int gainWidth;
    public int gainHeight;

    // ---- parts
    public ImageParams getDisplayTransform() {
        return imageParams;
    }

    public void setDisplayTransform(ImageParams params) {
        this.imageParams = params != null ? params : new ImageParams();
    }

    public Sequencer getSequencer() {
        return sequencer;
    }

    // ---- modes
    public int getMode() {
        return imageMode;
    }

    public void setMode(int mode) {
        this.imageMode = mode;
        this.frameMode = (mode == 1 || mode == 2) ? 1 : 0;
    }

    public int getImageMode() {
        return processingMode;
    }

    @Override
    public void selectPreset(int value) {
        this.processingMode = value;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** A renderer whose probe cannot show the chosen mode is marked unsupported and sends no image. */
    public void setSupported(boolean supported) {
        this.supported = supported;
    }

    public boolean isSupported() {
        return supported;
    }

    /** The probe profile asks for the extended (dual) header layout; see BasicProbe.isFlagged. */
    public boolean isFlagged() {
        return owner instanceof BasicProbe && ((BasicProbe) owner).isFlagged();
    }

    // ---- running state
    public void initController() {
    }

    public boolean isReady() {
        return true;
    }

    public boolean isRunning() {
        return scanning;
    }

    public void setRunning(boolean running) {
        this.scanning = running;
    }

    public void toggleRunning() {
        setRunning(!isRunning());
    }

    /** Device command (0x5A 0xA5 header); the base renderer only reports its running state. */
    public void onCommand(byte[] command) {
        if (link != null) {
            link.notifyProbeChanged(isRunning());
        }
    }

    // ---- packets and frames
    public byte[] buildPacket(int frameIndex) {
        return null;
    }

    public void processFrame(byte[] data) {
    }

    /** Stores the size of the gain curve view; subclasses build the curve from gainPreset. */
    public void buildGainCurve(int width, int height) {
        this.gainWidth = width;
        this.gainHeight = height;
    }

    /** Colour flow record: the secondary lines carry the velocity samples of the colour box. */
    public SpectrumSource buildColorRecord(byte[] tail, byte[] lines) {
        SpectrumSource record = new SpectrumSource();
        record.mode = ScanRecord.MODE_COLOR;
        record.data = tail;
        record.startIndex = colorBox.left;
        record.count = Math.max(0, colorBox.right - colorBox.left + 1);
        return record;
    }

    /** Power Doppler record: as the colour record, with the power samples. */
    public SpectrumSource buildPowerRecord(byte[] tail, byte[] lines) {
        SpectrumSource record = buildColorRecord(tail, lines);
        record.mode = ScanRecord.MODE_PDI;
        return record;
    }

    /** PW record: the secondary lines hold the spectrum of the gate. */
    public SpectrumSource buildSpectrumRecord(byte[] tail) {
        SpectrumSource record = new SpectrumSource();
        record.mode = ScanRecord.MODE_PW;
        record.data = tail;
        record.startIndex = spectralGate.gateDepth;
        record.count = spectralGate.gateSize;
        return record;
    }

    // ---- record fields
    public boolean getInvert() {
        return invert;
    }

    public void setInvert(boolean invert) {
        this.invert = invert;
    }

    /** First sample of the window a record carries: the gate in PW, the colour box otherwise. */
    public int getStartIndex() {
        return imageMode == ScanRecord.MODE_PW ? spectralGate.gateDepth : colorBox.left;
    }

    public int getCount() {
        return imageMode == ScanRecord.MODE_PW ? spectralGate.gateSize : Math.max(0, colorBox.right - colorBox.left + 1);
    }

    public int getFilterLevel() {
        return filterLevel;
    }

    public void setFilterLevel(int level) {
        this.filterLevel = level;
    }

    public int getHistoryLength() {
        return historyLength;
    }

    // ---- gain and channel
    public int getGain() {
        return owner != null ? owner.getGain() : 80;
    }

    @Override
    public void setGain(int gain) {
        if (owner != null) {
            owner.setGain(Math.min(gain, gainLimit));
        }
    }

    public void increaseGain() {
        setGain(getGain() + 1);
    }

    public void decreaseGain() {
        setGain(getGain() - 1);
    }

    public int getChannel() {
        return owner != null ? owner.getZoom() : 0;
    }

    public void setChannel(int channel) {
        if (owner != null) {
            owner.setZoom(channel);
        }
    }

    // ---- colour box and gate
    /** range: first line, last line and centre line, as BasicProbe.getRange gives them. */
    public void setRange(int[] range) {
        if (range == null || range.length < 3) {
            return;
        }
        colorBox.left = range[0];
        colorBox.right = range[1];
        spectralGate.sampleLine = range[2];
    }

    public int getLineCount() {
        return owner != null ? owner.settings.lineCount : 0;
    }

    public int getSampleLineCount() {
        return Math.max(1, getLineCount());
    }

    public void setSampleLine(int line) {
        spectralGate.sampleLine = line;
    }

    public void setLineIndex(int line) {
        spectralGate.sampleLine = line;
        setDepth(line);
    }

    public void setCursorPosition(int index) {
        spectralGate.gateDepth = index;
    }

    public void setSweepSpeed(int speed) {
        spectralGate.sweepSpeed = speed;
    }

    public void setPowerLevel(int level) {
        imageParams.setPower(level);
    }

    public int getBmRotation() {
        return bmRotation;
    }

    public int getGateX() {
        return spectralGate.gateX;
    }

    public void setGateX(int x) {
        spectralGate.gateX = x;
    }

    public int getGateY() {
        return spectralGate.gateY;
    }

    public void setGateY(int y) {
        spectralGate.gateY = y;
    }

    public int getGateHeight() {
        return spectralGate.gateHeight;
    }

    /** Gate place (gateX, gateY) when the user began dragging it in the B/M view. */
    public int dragStartX;
    public int dragStartY;

    public void beginDrag() {
        dragStartX = spectralGate.gateX;
        dragStartY = spectralGate.gateY;
    }

    // ---- colour box, selection and cursors as the facade (ProbeController) moves them
    /** Rotation of the general (B/colour) view in quarter turns; see RenderCache.rotate. */
    public int generalRotation;
    public int colorLine;
    public int cursorStep = 1;

    public int getGeneralRotation() {
        return generalRotation;
    }

    public int getBoxLeft() {
        return colorBox.left;
    }

    public int getBoxRight() {
        return colorBox.right;
    }

    public int getBoxTop() {
        return colorBox.top;
    }

    public int getBoxHeight() {
        return colorBox.bottom - colorBox.top;
    }

    /** Lines the colour box can be centred on. */
    public int getColorLineCount() {
        return getSampleLineCount();
    }

    public void setColorLine(int line) {
        this.colorLine = line;
    }

    public void setBoxRange(int from, int to) {
        colorBox.left = from;
        colorBox.right = to;
    }

    /** Places the colour box at sample top with the given height in samples. */
    public void setVertical(int top, int height) {
        colorBox.top = top;
        colorBox.bottom = top + height;
    }

    /** The selected line range is the colour box. */
    public int getSelectionStart() {
        return colorBox.left;
    }

    public int getSelectionEnd() {
        return colorBox.right;
    }

    public int getLineEnd() {
        return colorBox.right;
    }

    public void setLineEnd(int line) {
        colorBox.right = line;
    }

    /** The cursor is the PW / M line; it moves in steps of cursorStep lines. */
    public void setCursorStep(int step) {
        this.cursorStep = step;
    }

    public void setCursorIndex(int index) {
        spectralGate.sampleLine = index;
    }

    public int getCursorStart() {
        return spectralGate.sampleLine;
    }

    // ---- Doppler controls of the extended colour/PW session (the scan screen's buttons).
    // Steer, PRF and wall filter are indexes; the probe (a ProbeCore) holds the angle tables.
    /** PW gate sizes in samples that the volume button steps through. */
    public static final int[] GATE_SIZES = {8, 16, 24, 32, 48, 64};
    public static final int WALL_FILTER_COUNT = 4;
    /** Doppler angle correction in degrees, -85..85. */
    public int correctionAngle;

    public ProbeCore getCore() {
        return owner instanceof ProbeCore ? (ProbeCore) owner : null;
    }

    public int getPwSteerIndex() {
        return spectralGate.steer;
    }

    public void setPwSteerIndex(int index) {
        spectralGate.steer = index;
    }

    public int getPwSteerCount() {
        ProbeCore core = getCore();
        return core != null && core.stateSettings.pwAngleCount > 0 ? core.stateSettings.pwAngleCount : 1;
    }

    public int getPwSteerAngle() {
        ProbeCore core = getCore();
        return core != null ? core.stateSettings.pwAngles[Math.max(0, Math.min(spectralGate.steer, core.stateSettings.pwAngles.length - 1))] : 0;
    }

    public int getColorSteerIndex() {
        return colorBox.steer;
    }

    public void setColorSteerIndex(int index) {
        colorBox.steer = index;
    }

    public int getColorSteerCount() {
        ProbeCore core = getCore();
        return core != null && core.stateSettings.colorAngleCount > 0 ? core.stateSettings.colorAngleCount : 1;
    }

    public int getColorSteerAngle() {
        ProbeCore core = getCore();
        return core != null ? core.stateSettings.colorAngles[Math.max(0, Math.min(colorBox.steer, core.stateSettings.colorAngles.length - 1))] : 0;
    }

    public int getPwGateDepth() {
        return spectralGate.gateDepth;
    }

    public int getPwGateSize() {
        return spectralGate.gateSize;
    }

    public int getPwGain() {
        return spectralGate.gainLevel;
    }

    public void setPwGain(int gain) {
        spectralGate.gainLevel = gain;
    }

    public int getColorGain() {
        return colorBox.gainLevel;
    }

    public void setColorGain(int gain) {
        colorBox.gainLevel = gain;
    }

    /** Index of the table size nearest to the gate's size. */
    public int getGateSizeIndex() {
        int best = 0;
        for (int i = 1; i < GATE_SIZES.length; i++) {
            if (Math.abs(GATE_SIZES[i] - spectralGate.gateSize) < Math.abs(GATE_SIZES[best] - spectralGate.gateSize)) {
                best = i;
            }
        }
        return best;
    }

    public void setGateSizeIndex(int index) {
        spectralGate.gateSize = GATE_SIZES[Math.max(0, Math.min(index, GATE_SIZES.length - 1))];
    }

    public int getGateSizeCount() {
        return GATE_SIZES.length;
    }

    public int getCorrectionAngle() {
        return correctionAngle;
    }

    public void setCorrectionAngle(int angle) {
        correctionAngle = angle;
        ProbeCore core = getCore();
        if (core != null) {
            core.setDopplerAngle(angle);
        }
    }

    public int getWallFilterIndex() {
        return colorBox.wallFilter;
    }

    public void setWallFilterIndex(int index) {
        colorBox.wallFilter = index;
    }

    public int getWallFilterCount() {
        return WALL_FILTER_COUNT;
    }

    public int getColorPrfIndex() {
        return colorBox.prf;
    }

    public void setColorPrfIndex(int index) {
        colorBox.prf = index;
    }

    public int getPwPrfIndex() {
        return spectralGate.prf;
    }

    public void setPwPrfIndex(int index) {
        spectralGate.prf = index;
    }

    // Device frames of stream-parsing scanners (FlowDevice): the last status, auxiliary and PW
    // settings frames, the listener told of changes as JSON-like strings (may be null), the channel
    // the current mode shows and the channel mode of the last status frame (0 single, 2 colour,
    // 3 PW).
    public DeviceRegisters statusData = new DeviceRegisters();
    public DeviceRegisters auxSettings = new DeviceRegisters();
    public PwRegisters pwSettings = new PwRegisters();
    public app.camera.DeviceHandler listener;
    public FrameProcessor activeChannel;
    public int channelMode;

    /** Bytes arriving from the device go to parseBytes. */
    public void receiveBytes(byte[] bytes) {
        if (bytes != null) {
            parseBytes(bytes);
        }
    }

    /** The base scanner keeps no stream state; stream-parsing scanners override this. */
    public void parseBytes(byte[] bytes) {
    }

    public boolean isFrozen() {
        return !isRunning();
    }

    /** 1 while nothing is being imaged, else 0. */
    public int isIdle() {
        return isRunning() ? 0 : 1;
    }

    /** true when the device reports itself upside down: the image is shown inverted. */
    public void setOrientation(boolean upsideDown) {
        setInvert(upsideDown);
    }

    /** The PW flow value as the device sends it, 0 to 255. */
    public int getRawFlow() {
        return pwSettings.getFlowValue() & 0xFF;
    }

    public int getScaledFlow() {
        return getRawFlow();
    }

    /** 5 colour, 6 power, 7 PW, 0 for the modes without flow. */
    public int getFlowState() {
        return imageMode >= ScanRecord.MODE_COLOR && imageMode <= ScanRecord.MODE_PW ? imageMode : 0;
    }

    /** 1 for power (mode 6), else 0: the second variant of the colour modes. */
    public int getSubMode() {
        return imageMode == ScanRecord.MODE_PDI ? 1 : 0;
    }
}
