/*
 * Builds a probe profile whose constructor fills the inherited settings with fixed geometry,
 * per-level line counts, thresholds, a lookup table and zoom steps. createRenderer joins a device
 * to a streaming session that assembles frames. The device's line limit comes from the lineCount
 * set here, so the constructor must run first. isReversed always reports true.
 */
package app.imaging;

import app.camera.ConfigFactory;
import app.camera.FrameAssembler;
import app.camera.NtDevice;
import app.camera.NtStreamingSession;

public class WmpScanProfile extends ImagingProbe {
    public WmpScanProfile(String probeId) {
        super(probeId);
        parseSuffix("WMP");
        this.settings.radius = 16.0f;
        this.settings.tiltAngle = 1.3962634f;
        this.settings.steered = false;
        this.settings.focalDepth = 0.0f;
        this.settings.lineCount = 128;
        this.settings.sampleCount = 512;
        this.settings.linesPerFrame[0] = 280;
        this.settings.linesPerFrame[1] = 392;
        this.settings.linesPerFrame[2] = 450;
        this.settings.linesPerFrame[3] = 512;
        this.settings.thresholds[0] = 100;
        this.settings.thresholds[1] = 140;
        this.settings.thresholds[2] = 160;
        this.settings.thresholds[3] = 180;
        this.settings.lookupTable = ConfigFactory.getInstance().createLookup(-0.026d, 1.0d, 0.27450980392156865d, 1.05d);
        this.settings.pixelScale = 2222222.0f;
        // Every zoom level uses a step of 1.
        this.settings.zoomSteps[0] = 1;
        this.settings.zoomSteps[3] = 1;
        this.settings.zoomSteps[1] = 1;
        this.settings.zoomSteps[2] = 1;
    }

    @Override
    public ScanView createRenderer() {
        NtDevice device = new NtDevice();
        device.owner = this;
        NtStreamingSession streamingSession = new NtStreamingSession(device);
        // The session gets its frame assembler and host before it is attached to the device.
        streamingSession.attachAssembler(new FrameAssembler());
        streamingSession.setHost(app.camera.ProbeHosts.altHost());
        device.attachSession(streamingSession);
        // With lineCount 128, this limits the device to 64 lines.
        device.setDepth(this.settings.lineCount / 2);
        return device;
    }

    @Override
    public boolean isReversed() {
        return true;
    }
}
