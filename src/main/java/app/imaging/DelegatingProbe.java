/*
 * Wraps two channel probes and forwards nearly every query and setting to whichever one is active.
 * selectChannel picks channel A for 0 and channel B for anything else, and copies that channel's
 * settings, channelConfig and channelState references into this object, so code reading those
 * fields sees the active channel. Subclasses create the channels and call selectChannel; until
 * then activeProbe is null and every forward except getName throws NullPointerException.
 * createRenderer builds a MultiModeProbe from parts of the active channel's renderer.
 */
package app.imaging;

import app.camera.BlockShuffler;
import app.camera.Calibration;
import app.camera.FrameAssembler;
import app.camera.NtStreamingSession;
import app.camera.ScanLineBuffer;

/**
 * Two-channel probe that forwards its calls to the active channel.
 */
public class DelegatingProbe extends BasicProbe {
    public ProbeCore channelA;
    public ProbeCore channelB;
    public ProbeCore activeProbe;
    /**
     * Raw argument of the last selectChannel call. Any nonzero value means channel B, so a copy
     * reproduces the selection by passing it back.
     */
    public int currentIndex;
    
    public DelegatingProbe() {
    }

    public DelegatingProbe(String sn) {
        super(sn);
    }

    @Override
    public ScanView createRenderer() {
        // A streaming session is attached only when isBiplane() is true, before the channel's
        // parts are copied in.
        final MultiModeProbe renderer = new MultiModeProbe();

        if (isBiplane()) {
            final NtStreamingSession streamer = new NtStreamingSession(renderer);
            streamer.attachAssembler(new FrameAssembler());
            renderer.setStreamingSession(streamer);
        }

        // The active channel's renderer must be a BaseScanner. The view shares its frame,
        // shuffler, frame processor, calibration and transform, has this probe as owner, and stays
        // tied to the channel that was active when it was built.
        BaseScanner base = (BaseScanner) activeProbe.createRenderer();
        renderer.frame = base.frame;
        renderer.blockShuffler = base.blockShuffler;
        renderer.frameProcessor = base.frameProcessor;
        renderer.calibration = base.calibration;

        renderer.setDisplayTransform(base.getDisplayTransform());
        renderer.owner = this;

        // Depth is half the active channel's line count, so 128 lines give 64.
        renderer.setDepth(activeProbe.settings.lineCount / 2);
        renderer.setLineCounts(activeProbe.settings.lineCount, 32);
        return renderer;
    }
    
    @Override
    public String getName() {
        // The probe's own name is used only while no channel is active.
        String name = super.getName();
        if (activeProbe != null) {
            name = activeProbe.getName();
        }
        return name;
    }
    
    @Override
    public ProbeSettings getSettings(int orientation) {
        // orientation is passed through; the answer comes from the channel, not from the settings
        // field this object copied.
        return activeProbe.getSettings(orientation);
    }
    
    @Override
    public boolean isPhasedArray() {
        return activeProbe.isPhasedArray();
    }
    
    // switches the active channel and takes over its settings
    public void selectChannel(int i) {
        // currentIndex is stored even when the chosen channel is null.
        currentIndex = i;
        activeProbe = (i == 0) ? channelA : channelB;
        if (null != activeProbe) {
            // These are reference copies, so writes through this probe's settings change the
            // active channel's settings. If the chosen channel is null, activeProbe becomes null
            // while these fields keep the previous channel's values.
            settings = activeProbe.settings;
            scanParams = activeProbe.scanParams;
            stateSettings = activeProbe.stateSettings;
        }
     }

    @Override
    public int getTgcFar() {
        // Forwards like this read the channel that is active at call time; nothing is cached, so
        // results change right after selectChannel.
        return activeProbe.getTgcFar();
    }
    
    @Override
    public int getImageHeight() {
        return activeProbe.getImageHeight();
    }

    @Override
    public int getLineCountForMode(final byte mode) {
        return activeProbe.getLineCountForMode(mode);
    }

    @Override
    public float getAxialResolution() {
        return activeProbe.getAxialResolution();
    }

    @Override
    public int getStartDepth() {
        return activeProbe.getStartDepth();
    }

    @Override
    public int getEndDepth() {
        return activeProbe.getEndDepth();
    }

    @Override
    public int getTgcNear() {
        return activeProbe.getTgcNear();
    }

    @Override
    public int getPowerLevel() {
        return activeProbe.getPowerLevel();
    }

    @Override
    public int getEnhanceLevel() {
        return activeProbe.getEnhanceLevel();
    }

    @Override
    public int getSmoothingLevel() {
        return activeProbe.getSmoothingLevel();
    }

    @Override
    public int getSectorWidth() {
        return activeProbe.getSectorWidth();
    }

    @Override
    public int getImageWidth() {
        return activeProbe.getImageWidth();
    }

    @Override
    public float getCurvatureRadius() {
        return activeProbe.getCurvatureRadius();
    }
  
    @Override
    public float getFieldAngle() {
        return activeProbe.getFieldAngle();
    }

    @Override
    public int getDopplerGain() {
        return activeProbe.getDopplerGain();
    }

    @Override
    public int getPacketSize() {
        return activeProbe.getPacketSize();
    }

    @Override
    public int getPrf() {
        return activeProbe.getPrf();
    }

    @Override
    public float getLateralResolution() {
        return activeProbe.getLateralResolution();
    }

    @Override
    public int getColorBoxWidth() {
        return activeProbe.getColorBoxWidth();
    }

    @Override
    public BlockShuffler getBlockShuffler() {
        return activeProbe.getBlockShuffler();
    }

    @Override
    public Calibration getCalibration() {
        return activeProbe.getCalibration();
    }

    @Override
    public int getSampleVolume() {
        return activeProbe.getSampleVolume();
    }

    @Override
    public int getDopplerScale() {
        return activeProbe.getDopplerScale();
    }

    @Override
    public int getLineIndex(int i) {
        return activeProbe.getLineIndex(i);
    }

    @Override
    public int getMaxDepth() {
        return activeProbe.getMaxDepth();
    }

    @Override
    public FrameProcessor getFrameProcessor() {
        // Returns the active channel's processor; a caller holding an earlier result keeps the
        // previous channel's object after a switch.
        return activeProbe.getFrameProcessor();
    }

    @Override
    public ScanLineBuffer getScanLineBuffer() {
        return activeProbe.getScanLineBuffer();
    }

    @Override
    public void setScaleIndex(final int index) {
        // Setters reach only the active channel, so the other channel keeps whatever it was last
        // given while it was active.
        activeProbe.setScaleIndex(index);
    }

    @Override
    public float getFocusPosition(final int zone) {
        return activeProbe.getFocusPosition(zone);
    }

    @Override
    public int getFrameRate() {
        return activeProbe.getFrameRate();
    }

    @Override
    public int getMinDepth() {
        return activeProbe.getMinDepth();
    }

    @Override
    public int getLineDensity() {
        return activeProbe.getLineDensity();
    }

    @Override
    public int getReceiveDelay(final int i) {
        return activeProbe.getReceiveDelay(i);
    }

    @Override
    public int getFocusZone(final int i) {
        return activeProbe.getFocusZone(i);
    }

    @Override
    public int getTransmitDelay(final int i) {
        return activeProbe.getTransmitDelay(i);
    }

    @Override
    public int getApodization(final int i) {
        return activeProbe.getApodization(i);
    }

    @Override
    public float getLineAngle(final int line) {
        return activeProbe.getLineAngle(line);
    }

    @Override
    public float getLinePosition(int line) {
        return activeProbe.getLinePosition(line);
    }

    @Override
    public int getHarmonicMode() {
        return activeProbe.getHarmonicMode();
    }

    @Override
    public int getWallFilter() {
        return activeProbe.getWallFilter();
    }

    @Override
    public int getBaseline() {
        return activeProbe.getBaseline();
    }

    @Override
    public int getColorGain() {
        return activeProbe.getColorGain();
    }

    @Override
    public int getColorScale() {
        return activeProbe.getColorScale();
    }

    @Override
    public int getPulseCount() {
        return activeProbe.getPulseCount();
    }

    @Override
    public int getSampleRate() {
        return activeProbe.getSampleRate();
    }

    @Override
    public int getPersistence() {
        return activeProbe.getPersistence();
    }

    @Override
    public int getDynamicRange() {
        return activeProbe.getDynamicRange();
    }

    @Override
    public int getTransmitVoltage() {
        return activeProbe.getTransmitVoltage();
    }

    @Override
    public int getFocusCount() {
        return activeProbe.getFocusCount();
    }

    @Override
    public float getSamplePosition(final int line, final int sample) {
        return activeProbe.getSamplePosition(line, sample);
    }

    @Override
    public boolean isDopplerEnabled() {
        return activeProbe.isDopplerEnabled();
    }

    @Override
    public boolean isColorEnabled() {
        return activeProbe.isColorEnabled();
    }
    
    @Override
    public boolean isHarmonicEnabled() {
        return activeProbe.isHarmonicEnabled();
    }

    @Override
    public int getColorBoxHeight() {
        return activeProbe.getColorBoxHeight();
    }

    @Override
    public void setFocusIndex(int index) {
        activeProbe.setFocusIndex(index);
    }

    @Override
    public void setScanMode(int mode) {
        activeProbe.setScanMode(mode);
    }

    @Override
    public void setTransmitFrequency(int index) {
        activeProbe.setTransmitFrequency(index);
    }

    @Override
    public void setPulseLength(int length) {
        activeProbe.setPulseLength(length);
    }

    @Override
    public void setFocusDepth(int depth) {
        activeProbe.setFocusDepth(depth);
    }

    @Override
    public void setDopplerAngle(int angle) {
        activeProbe.setDopplerAngle(angle);
    }

    @Override
    public void setEnhanceMode(int mode) {
        activeProbe.setEnhanceMode(mode);
    }

    @Override
    public void setFrozen(boolean frozen) {
        // Only the active channel is frozen or unfrozen, and selectChannel does not pass this
        // state to the other channel.
        activeProbe.setFrozen(frozen);
    }

    @Override
    public void setPowerMode(int mode) {
        activeProbe.setPowerMode(mode);
    }

    @Override
    public void setColorPriority(int priority) {
        activeProbe.setColorPriority(priority);
    }

    @Override
    public void setColorMapIndex(int index) {
        activeProbe.setColorMapIndex(index);
    }

    @Override
    public void setGrayMapIndex(int index) {
        activeProbe.setGrayMapIndex(index);
    }

    @Override
    public void setPersistenceLevel(int level) {
        activeProbe.setPersistenceLevel(level);
    }

    @Override
    public void setSpeckleReduction(int level) {
        activeProbe.setSpeckleReduction(level);
    }

    @Override
    public void setBaselineShift(int shift) {
        activeProbe.setBaselineShift(shift);
    }

    @Override
    public void setLineDensityIndex(int index) {
        activeProbe.setLineDensityIndex(index);
    }

    @Override
    public void setSteeringIndex(int index) {
        // Forwarded without checking whether the active channel is steerable.
        activeProbe.setSteeringIndex(index);
    }

    @Override
    public void setWallFilterLevel(int level) {
        activeProbe.setWallFilterLevel(level);
    }

    @Override
    public void setFrequencyIndex(int index) {
        activeProbe.setFrequencyIndex(index);
    }

    @Override
    public void setSampleVolumeSize(int size) {
        activeProbe.setSampleVolumeSize(size);
    }

    @Override
    public int getSteeringAngle() {
        // Like every forward here except getName, this needs a non-null activeProbe.
        return activeProbe.getSteeringAngle();
    }

}
