/*
 * Configures a WFP probe entirely in its constructor: steered geometry with a large radius, a tilt
 * derived from the 38.4 focal depth, per-index line counts and thresholds, a gamma table and zoom
 * steps. It adds no presets and keeps the inherited renderer.
 */
package app.imaging;

import app.camera.ConfigFactory;

// Probe of type WFP
public class WideFlowMode extends ImageSourceImpl {

    public WideFlowMode(String modelId) {
        super(modelId);
        parseSuffix("WFP");
        ProbeSettings hardware = this.settings;
        hardware.radius = 100000.0f;
        // The tilt is computed by ImagingProbe.computeTilt from the same 38.4 value stored as
        // focalDepth below.
        hardware.tiltAngle = ImagingProbe.computeTilt(38.4f);
        hardware.steered = true;
        hardware.focalDepth = 38.4f;
        hardware.lineCount = 128;
        hardware.sampleCount = 512;
        int[] linesPerFrame = hardware.linesPerFrame;
        linesPerFrame[0] = 512;
        linesPerFrame[1] = 512;
        // Index 2 is the only one below 512 lines.
        linesPerFrame[2] = 395;
        linesPerFrame[3] = 512;
        int[] thresholds = hardware.thresholds;
        thresholds[0] = 45;
        thresholds[1] = 60;
        thresholds[2] = 80;
        thresholds[3] = 120;
        hardware.lookupTable = ConfigFactory.getInstance().buildLookupTable(1.1f);
        hardware.pixelScale = 5.0E7f;
        int[] zoomSteps = hardware.zoomSteps;
        zoomSteps[0] = 6;
        zoomSteps[1] = 8;
        zoomSteps[2] = 13;
        zoomSteps[3] = 15;
    }
}
