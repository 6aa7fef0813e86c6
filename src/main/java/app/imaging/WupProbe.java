/*
 * Configures a 256-line, 256-sample steered array probe with fixed thresholds, zoom steps and
 * steering tables, and supplies a BaseTuning renderer. Every value is assigned in the constructor
 * after parseSuffix, so these assignments replace whatever ArrayProbeBase set for the same fields.
 */
package app.imaging;

import app.camera.ConfigFactory;
import app.camera.ScanLineBuffer;

public class WupProbe extends ArrayProbeBase {
    public WupProbe(String name) {
        super(name);
        parseSuffix("WUP");
        this.settings.radius = 1.0E5f;
        // computeTilt receives the same 180 that is stored as focalDepth two lines below.
        this.settings.tiltAngle = computeTilt(180.0f);
        this.settings.steered = true;
        this.settings.focalDepth = 180.0f;
        this.settings.lineCount = 256;
        this.settings.sampleCount = 256;
        // All four frame entries use 256 lines per frame, matching lineCount.
        this.settings.linesPerFrame[0] = 256;
        this.settings.linesPerFrame[1] = 256;
        this.settings.linesPerFrame[2] = 256;
        this.settings.linesPerFrame[3] = 256;
        // Thresholds rise by 40 per index, from 80 to 200.
        this.settings.thresholds[0] = 80;
        this.settings.thresholds[1] = 120;
        this.settings.thresholds[2] = 160;
        this.settings.thresholds[3] = 200;
        this.settings.lookupTable = ConfigFactory.getInstance().buildLookupTable(1.0f);
        this.settings.pixelScale = 4.0E7f;
        this.settings.zoomSteps[0] = 16;
        this.settings.zoomSteps[1] = 24;
        this.settings.zoomSteps[2] = 32;
        this.settings.zoomSteps[3] = 40;
        // count is 2 even though rows 0 to 3 of both tables are filled.
        this.steering.count = 2;
        this.steering.rangeTable[0][0] = 30.0f;
        this.steering.rangeTable[0][1] = 40.0f;
        this.steering.rangeTable[1][0] = 40.0f;
        this.steering.rangeTable[1][1] = 60.0f;
        this.steering.rangeTable[2][0] = 40.0f;
        this.steering.rangeTable[2][1] = 70.0f;
        this.steering.rangeTable[3][0] = 40.0f;
        this.steering.rangeTable[3][1] = 100.0f;
        this.steering.defaultIndex = 1;
        this.steering.stepTable[0][0] = 40.0f;
        this.steering.stepTable[1][0] = 60.0f;
        this.steering.stepTable[2][0] = 80.0f;
        this.steering.stepTable[3][0] = 100.0f;
        this.steering.minGain = 3.5f;
        this.steering.maxGain = 5.0f;
    }

    @Override
    public ScanView createRenderer() {
        ScanView baseTuning = new BaseTuning();
        // Each renderer gets a fresh ScanLineBuffer built with 128 and 0, with this probe as
        // owner.
        baseTuning.frame = new ScanLineBuffer(128, 0);
        baseTuning.owner = this;
        return baseTuning;
    }
}
