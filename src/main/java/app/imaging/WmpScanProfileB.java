/*
 * Sets up a probe profile. The constructor writes fixed geometry, four line counts per frame, four
 * thresholds, a lookup curve and zoom steps into the inherited settings. createRenderer then
 * builds a device joined to a streaming session with a frame assembler, reading lineCount from
 * those settings for the line limit. The profile always reports itself reversed.
 */
package app.imaging;

import app.camera.ConfigFactory;
import app.camera.FrameAssembler;
import app.camera.NtDevice;
import app.camera.NtStreamingSession;

public class WmpScanProfileB extends ImagingProbe {
    public WmpScanProfileB(String probeId) {
        super(probeId);
        parseSuffix("WMP");
        this.settings.radius = 16.0f;
        this.settings.tiltAngle = 1.3962634f;
        this.settings.steered = false;
        this.settings.focalDepth = 0.0f;
        this.settings.lineCount = 128;
        this.settings.sampleCount = 512;
        // Line counts rise with the level index, from 280 at level 0 to 512 at level 3.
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
        streamingSession.attachAssembler(new FrameAssembler());
        streamingSession.setHost(app.camera.ProbeHosts.altHost());
        device.attachSession(streamingSession);
        // Integer halving of lineCount 128 gives a 64-line limit.
        device.setDepth(this.settings.lineCount / 2);
        return device;
    }

    @Override
    public boolean isReversed() {
        return true;
    }
}
