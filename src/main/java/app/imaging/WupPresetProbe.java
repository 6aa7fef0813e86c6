/*
 * Configures a steered probe with radius 100000, tilt computeTilt(180) and 256 lines of 256
 * samples, and supplies its own renderer; unlike the preset probes it passes no preset string.
 */
package app.imaging;

import app.camera.ConfigFactory;
import app.camera.NtDevice;
import app.camera.ScanLineBuffer;

public class WupPresetProbe extends ImagingProbe {
    public WupPresetProbe(String serial) {
        super(serial);
        
        parseSuffix("WUP");
        
        settings.radius = 100000;
        // 2 * asin(180 / 200000), about 0.0018.
        settings.tiltAngle = ImagingProbe.computeTilt(180.00F);
        
        // steered, focal depth 180
        settings.steered = true;
        settings.focalDepth = 180.00F;
        
        settings.lineCount = 256;
        settings.sampleCount = 256;
        
        settings.linesPerFrame[0] = 256;
        settings.linesPerFrame[1] = 256;
        settings.linesPerFrame[2] = 256;
        settings.linesPerFrame[3] = 256;
        settings.thresholds[0] = 70;
        settings.thresholds[1] = 100;
        settings.thresholds[2] = 120;
        settings.thresholds[3] = 160;

        settings.lookupTable = ConfigFactory.getInstance().buildLookupTable(1.0F);

        settings.pixelScale = 50000000;
        // Spacing per zoom level is 780000 * zoomSteps / 50000000: 0.2808, 0.4056, 0.4992 and
        // 0.624.
        settings.zoomSteps[0] = 18;
        settings.zoomSteps[1] = 26;
        settings.zoomSteps[2] = 32;
        settings.zoomSteps[3] = 40;
    }

    @Override
    public ScanView createRenderer() {
        // Each call builds a new renderer with its own fresh ScanLineBuffer, owned by this probe.
        final NtDevice renderer = new NtDevice();
        renderer.frame = new ScanLineBuffer(128, 0);
        renderer.owner = this;
        return renderer;
    }
}
