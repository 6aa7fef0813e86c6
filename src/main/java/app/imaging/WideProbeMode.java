/*
 * Configures a WMP probe in its constructor with fixed geometry, per-index line counts and
 * thresholds, a curve lookup table and unit zoom steps. It then applies per-preset gain and zoom
 * values from an inline JSON string. Its renderer is an NtDeviceVariant with its own empty line
 * buffer sized to the probe's line count.
 */
package app.imaging;

import app.camera.ConfigFactory;
import app.camera.ScanLineBuffer;
import app.camera.NtDeviceVariant;

// Probe of type WMP
public class WideProbeMode extends ImagingProbe {

    public WideProbeMode(String model) {
        super(model);
        parseSuffix("WMP");
        ProbeSettings hardwareSettings = this.settings;
        hardwareSettings.radius = 16.0f;
        hardwareSettings.tiltAngle = 1.3962634f;
        hardwareSettings.steered = false;
        hardwareSettings.focalDepth = 0.0f;
        hardwareSettings.lineCount = 128;
        hardwareSettings.sampleCount = 512;
        int[] linesPerFrame = hardwareSettings.linesPerFrame;
        // Lines per frame grow with the index, from 280 to 512.
        linesPerFrame[0] = 280;
        linesPerFrame[1] = 392;
        linesPerFrame[2] = 450;
        linesPerFrame[3] = 512;
        int[] thresholds = hardwareSettings.thresholds;
        thresholds[0] = 100;
        thresholds[1] = 140;
        thresholds[2] = 160;
        thresholds[3] = 180;
        // The lookup table comes from a four-parameter curve built by ConfigFactory.
        hardwareSettings.lookupTable = ConfigFactory.getInstance().createLookup(-0.026d, 1.0d, 0.27450980392156865d, 1.05d);
        hardwareSettings.pixelScale = 2222222.0f;
        int[] zoomSteps = hardwareSettings.zoomSteps;
        // Every index uses zoom step 1, while the presets below name zoom values from 1 to 3.
        zoomSteps[0] = 1;
        zoomSteps[1] = 1;
        zoomSteps[2] = 1;
        zoomSteps[3] = 1;
        setConfig("{'abdomen':{'gain':80,'zoom':3},'gynecology':{'gain':60,'zoom':2},'obstetric':{'gain':60,'zoom':2},'cardiac':{'gain':60,'zoom':2},'urology':{'gain':60,'zoom':2},'kidney':{'gain':40,'zoom':1}}");
    }

    @Override
    public ScanView createRenderer() {
        NtDeviceVariant renderer = new NtDeviceVariant();
        renderer.setFlagEnabled(false);
        // A new buffer sized to the 128 lines, rather than one borrowed from another renderer.
        renderer.frame = new ScanLineBuffer(this.settings.lineCount, 0);
        renderer.owner = this;
        // owner is assigned first so the depth clamp can read the line count; 128 / 2 gives 64.
        renderer.setDepth(this.settings.lineCount / 2);
        return renderer;
    }
}
