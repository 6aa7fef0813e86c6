/*
 * Configures a WSP probe in its constructor with fixed geometry, uniform 512 lines per frame,
 * rising thresholds, a gamma lookup table and zoom steps, then applies the same inline JSON
 * presets as the WMP probe. Its renderer is an NtDevice fed by an NtStreamingSession that
 * assembles frames and connects to a fixed host.
 */
package app.imaging;

import app.camera.ConfigFactory;
import app.camera.FrameAssembler;
import app.camera.NtDevice;
import app.camera.NtStreamingSession;

// Probe of type WSP; its renderer streams from a network host
public class WideSpectralMode extends ImagingProbe {

    public WideSpectralMode(String model) {
        super(model);
        parseSuffix("WSP");
        ProbeSettings hardwareSettings = this.settings;
        hardwareSettings.radius = 41.0f;
        hardwareSettings.tiltAngle = 1.3613569f;
        hardwareSettings.steered = false;
        hardwareSettings.focalDepth = 0.0f;
        hardwareSettings.lineCount = 128;
        hardwareSettings.sampleCount = 512;
        int[] linesPerFrame = hardwareSettings.linesPerFrame;
        linesPerFrame[0] = 512;
        linesPerFrame[1] = 512;
        linesPerFrame[2] = 512;
        linesPerFrame[3] = 512;
        int[] thresholds = hardwareSettings.thresholds;
        thresholds[0] = 90;
        thresholds[1] = 120;
        thresholds[2] = 160;
        thresholds[3] = 200;
        // Gamma 1.3 here, against 1.1 for the WFP probe.
        hardwareSettings.lookupTable = ConfigFactory.getInstance().buildLookupTable(1.3f);
        hardwareSettings.pixelScale = 5.0E7f;
        int[] zoomSteps = hardwareSettings.zoomSteps;
        // Zoom steps rise from 11 to 25 across the four indices.
        zoomSteps[0] = 11;
        zoomSteps[1] = 16;
        zoomSteps[2] = 20;
        zoomSteps[3] = 25;
        setConfig("{'abdomen':{'gain':80,'zoom':3},'gynecology':{'gain':60,'zoom':2},'obstetric':{'gain':60,'zoom':2},'cardiac':{'gain':60,'zoom':2},'urology':{'gain':60,'zoom':2},'kidney':{'gain':40,'zoom':1}}");
    }

    @Override
    public ScanView createRenderer() {
        NtDevice device = new NtDevice();
        device.owner = this;
        // The session is built around the device and also attached back to it, so each holds the
        // other.
        NtStreamingSession session = new NtStreamingSession(device);
        // A FrameAssembler is attached as the session's assembler before the host is set.
        session.attachAssembler(new FrameAssembler());
        session.setHost(app.camera.ProbeHosts.altHost());
        device.attachSession(session);
        // Depth is set last, after owner, so the clamp can read the 128 lines; the start depth is
        // 64.
        device.setDepth(this.settings.lineCount / 2);
        return device;
    }

    @Override
    public boolean isDualChannel() {
        return true;
    }
}
