/*
 * Sets up a steered probe profile in the inherited settings: focal depth 38.4, the same value
 * handed to computeTilt for the tilt angle, and 512 lines per frame at every level. It also sets
 * rising thresholds, a lookup curve from ConfigFactory, and zoom steps growing from 6 to 15.
 */
package app.imaging;

import app.camera.ConfigFactory;

public class WfpScanProfile extends ImageSourceImpl {
    public WfpScanProfile(String probeId) {
        super(probeId);
        parseSuffix("WFP");
        this.settings.radius = 100000.0f;
        this.settings.tiltAngle = computeTilt(38.4f);
        this.settings.steered = true;
        this.settings.focalDepth = 38.4f;
        this.settings.lineCount = 128;
        this.settings.sampleCount = 512;
        this.settings.linesPerFrame[0] = 512;
        this.settings.linesPerFrame[1] = 512;
        this.settings.linesPerFrame[2] = 512;
        this.settings.linesPerFrame[3] = 512;
        this.settings.thresholds[0] = 45;
        this.settings.thresholds[1] = 80;
        this.settings.thresholds[2] = 100;
        this.settings.thresholds[3] = 120;
        this.settings.lookupTable = ConfigFactory.getInstance().buildLookupTable(1.1f);
        this.settings.pixelScale = 5.0E7f;
        this.settings.zoomSteps[0] = 6;
        this.settings.zoomSteps[1] = 10;
        this.settings.zoomSteps[2] = 13;
        this.settings.zoomSteps[3] = 15;
    }
}
