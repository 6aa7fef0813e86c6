/*
 * Renderer of the tunable probes (the WUP family and the device renderers built on it): beyond
 * the BaseScanner state it keeps the imaging controls the user tunes on the probe itself (focus
 * index, dynamic range, harmonic, enhance level, steering angle and its limit, image flip, needle
 * highlight, time gain and the eight depth-gain bands) and sends them in a 16-byte control packet
 * (packHeader) on every readBytes call, followed by the depth-gain packet after a change and by
 * any status packet a subclass queues. processFrame turns the B-mode stream into records for the
 * link, each image run through RsImageProcessor at the chosen enhance level. Subclasses that
 * track the device state (ExtendedDevice) override the status methods; needsRefresh (isPaused)
 * holds frames back while the device is not ready.
 */
package app.imaging;

import app.camera.ScanRecord;

public class BaseTuning extends BaseScanner {
    /** Steering angle in degrees, kept within +-steerLimit. */
    public int steerAngle;
    public int steerLimit = 20;
    public boolean flipped;
    /** Needle highlight: the image is steered towards the needle and the needle enhanced. */
    public boolean highlight;
    public float needleAngle;
    public int needleDepth;
    /** Overall time-gain offset, 0..255 (127 flat). */
    public int timeGain = 127;
    public int focusIndex;
    public int dynamicRange = 70;
    public boolean harmonicOn;
    public int enhanceLevel;
    public boolean autoMode;
    public boolean vGainDirty;

    // ---- state
    /** Frames are held back while the device is not ready; see needsRefresh. */
    public boolean isPaused() {
        return needsRefresh();
    }

    public boolean needsRefresh() {
        return false;
    }

    /** Live imaging: the renderer is running. */
    public boolean isLiveImaging() {
        return isRunning();
    }

    public boolean isPlaying() {
        return isRunning() && !isPaused();
    }

    /** 0 stopped, 1 playing, 2 running but held back (paused). */
    public int getPlayState() {
        if (!isRunning()) {
            return 0;
        }
        return isPaused() ? 2 : 1;
    }

    /** Whether the probe delivers data in the current mode; B-mode data always comes. */
    public boolean hasDataForMode() {
        return true;
    }

    /** A mode the probe cannot show marks the renderer unavailable. */
    public void setAvailable(boolean available) {
        setSupported(available);
    }

    public void onPowerChanged(boolean on) {
        setRunning(on);
    }

    public void setAutoMode(boolean autoMode) {
        this.autoMode = autoMode;
    }

    public void toggleAutoMode() {
        setAutoMode(!autoMode);
    }

    // ---- record fields
    public int getZoomIndex() {
        int zoom = owner != null ? owner.getZoom() : 0;
        return Math.max(0, Math.min(3, zoom));
    }

    /** Records carry the harmonic flag. */
    public boolean getFlag() {
        return isHarmonic();
    }

    /** The enhance level is the filter level the records are processed with. */
    @Override
    public int getChannel() {
        return enhanceLevel;
    }

    /** RsImageProcessor preset family: 2 with harmonic, 1 for linear probes, else 0. */
    public int getProcessMode() {
        if (isHarmonic()) {
            return 2;
        }
        return owner != null && owner.isLinear() ? 1 : 0;
    }

    // ---- controls
    public void setSteerAngle(int angle) {
        this.steerAngle = Math.max(-steerLimit, Math.min(steerLimit, angle));
    }

    public int getSteerAngle() {
        return steerAngle;
    }

    public void setSteerLimit(int limit) {
        this.steerLimit = Math.abs(limit);
        setSteerAngle(steerAngle);
    }

    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }

    public boolean isFlipped() {
        return flipped;
    }

    public void setHighlight(boolean highlight) {
        this.highlight = highlight;
    }

    public void setNeedleEnhance(boolean enabled, float angle, int depth) {
        this.highlight = enabled;
        this.needleAngle = angle;
        this.needleDepth = depth;
    }

    public void setTimeGain(int level) {
        this.timeGain = Math.max(0, Math.min(255, level));
    }

    /** Depth gain of one of the eight bands, stored with the probe. */
    public void setVGain(int value, int band) {
        if (band < 0 || band > 7) {
            return;
        }
        gainPreset.points[band] = Math.max(0, Math.min(255, value));
        if (owner instanceof ArrayProbeBase) {
            ((ArrayProbeBase) owner).setVGain(band, gainPreset.points[band]);
        }
        vGainDirty = true;
    }

    public int getFocusIndex() {
        return focusIndex;
    }

    public void setFocusIndex(int index) {
        this.focusIndex = Math.max(0, Math.min(3, index));
    }

    @Override
    public void setFocus(int value) {
        setFocusIndex(value);
    }

    public int getDynamicRange() {
        return dynamicRange;
    }

    public void setDynamicRange(int range) {
        setDr(range);
    }

    public int getDrValue() {
        return dynamicRange;
    }

    public void setDr(int value) {
        this.dynamicRange = value;
    }

    public boolean isHarmonicSupported() {
        return owner instanceof ArrayProbeBase && ((ArrayProbeBase) owner).frequencies.harmonic > 0;
    }

    public boolean isHarmonic() {
        return harmonicOn;
    }

    public boolean isHarmonicOn() {
        return isHarmonic();
    }

    public void setHarmonic(boolean harmonic) {
        this.harmonicOn = harmonic;
    }

    public int getEnhanceLevel() {
        return enhanceLevel;
    }

    public void setEnhanceLevel(int level) {
        this.enhanceLevel = Math.max(0, Math.min(4, level));
    }

    public void setEnhance(int level) {
        setEnhanceLevel(level);
    }

    public void setZoom(int zoom) {
        if (owner != null && zoom >= 0 && zoom <= 3) {
            owner.setZoom(zoom);
        }
    }

    public int getZoom() {
        return owner != null ? owner.getZoom() : 0;
    }

    public void setLevel(int level) {
        setGain(level);
    }

    public void increaseLevel() {
        increaseGain();
    }

    public void decreaseLevel() {
        decreaseGain();
    }

    // ---- packets
    /**
     * The 16-byte control packet: 0x57 0x75, byte 2 the zoom index (bits 0-1), the packet class
     * (bits 2-3, 0 here; ColorTuning sets it), harmonic (bit 4), flip (bit 5), needle highlight
     * (bit 6) and running (bit 7); then gain, dynamic range, focus index, enhance level, steering
     * angle, time gain, needle angle, the counter, and in byte 15 a checksum that makes all 16
     * bytes sum to zero modulo 256.
     */
    public byte[] packHeader(int counter) {
        byte[] pkt = new byte[16];
        pkt[0] = 0x57;
        pkt[1] = 0x75;
        int bits = getZoomIndex() & 3;
        if (isHarmonic()) bits |= 0x10;
        if (flipped) bits |= 0x20;
        if (highlight) bits |= 0x40;
        if (isRunning()) bits |= 0x80;
        pkt[2] = (byte) bits;
        pkt[3] = (byte) (owner != null ? owner.getGain() : 80);
        pkt[4] = (byte) dynamicRange;
        pkt[5] = (byte) focusIndex;
        pkt[6] = (byte) enhanceLevel;
        pkt[7] = (byte) steerAngle;
        pkt[8] = (byte) timeGain;
        pkt[9] = (byte) Math.round(needleAngle);
        pkt[10] = (byte) (counter & 0xff);
        int sum = 0;
        for (int i = 0; i < 15; i++) {
            sum += pkt[i] & 0xff;
        }
        pkt[15] = (byte) ((0 - (sum & 0xff)) & 0xff);
        return pkt;
    }

    /** The eight depth-gain bands (0x56 0x65 and a checksum), sent once after a change. */
    public byte[] buildVGainPacket() {
        if (!vGainDirty) {
            return null;
        }
        vGainDirty = false;
        byte[] pkt = new byte[11];
        pkt[0] = 0x56;
        pkt[1] = 0x65;
        int sum = 0x56 + 0x65;
        for (int i = 0; i < 8; i++) {
            pkt[2 + i] = (byte) gainPreset.points[i];
            sum += gainPreset.points[i] & 0xff;
        }
        pkt[10] = (byte) ((0 - (sum & 0xff)) & 0xff);
        return pkt;
    }

    /** A device status request; the base renderer queues none. */
    public byte[] buildStatusPacket(int index) {
        return null;
    }

    @Override
    public byte[] buildPacket(int counter) {
        return ScanView.concat(ScanView.concat(packHeader(counter), buildVGainPacket()), buildStatusPacket(counter));
    }

    /** The bytes to send to the probe for this tick. */
    @Override
    public byte[] readBytes(int index) {
        return buildPacket(index);
    }

    /** A status message from the device; the base renderer keeps no device state. */
    public void onStatusPacket(byte[] packet) {
    }

    @Override
    public void onCommand(byte[] command) {
        super.onCommand(command);
        if (command != null) {
            onStatusPacket(command);
        }
    }

    // ---- frames
    /**
     * Feeds the stream into the line buffer; each finished frame becomes a B-mode record whose
     * image is enhanced at the current level and handed to the link.
     */
    @Override
    public void processFrame(byte[] data) {
        if (isPaused() || frame == null || data == null) {
            return;
        }
        if (frame.feed(data) < 2) {
            return;
        }
        ScanRecord record = new ScanRecord();
        record.probe = owner;
        record.mode = ScanRecord.MODE_B;
        record.depthIndex = getZoomIndex();
        record.gain = owner != null ? owner.getGain() : 0;
        record.flag = getFlag();
        record.sourceId = frame.frameCount;
        byte[] image = frame.buildImage();
        record.image = image;
        int lines = frame.lineCount;
        if (lines > 0 && image.length == lines * 512) {
            RsImageProcessor proc = RsImageProcessor.getInstance();
            proc.setFilterLevel(getChannel());
            proc.setMode(getProcessMode());
            record.data = proc.processFrame(image, lines, 512);
        } else {
            record.data = image;
        }
        if (link != null) {
            link.notifyFrame(record);
        }
    }
}
