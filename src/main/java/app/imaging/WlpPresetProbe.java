/*
 * Configures a steered probe with radius 100000, tilt computeTilt(38.4), 128 lines of 512 samples,
 * four-level thresholds and zoom steps, then passes a preset string to setConfig.
 */
package app.imaging;

import app.camera.ConfigFactory;

public class WlpPresetProbe extends ImageSourceImpl {
    public WlpPresetProbe(String serial) {
        super(serial);
        
        parseSuffix("WLP");
        
        settings.radius = 100000;
        // computeTilt also divides by 100000, so the tilt matches this radius: 2 * asin(38.4 /
        // 200000), about 0.000384.
        settings.tiltAngle = ImagingProbe.computeTilt(38.4f);
        
        // steered, focal depth 38.4
        settings.steered = true;
        settings.focalDepth = 38.4f;
        
        settings.lineCount = 128;
        settings.sampleCount = 512;
        
        settings.linesPerFrame[0] = 512;
        settings.linesPerFrame[1] = 512;
        settings.linesPerFrame[2] = 512;
        settings.linesPerFrame[3] = 512;
        settings.thresholds[0] = 40;
        settings.thresholds[1] = 60;
        settings.thresholds[2] = 80;
        settings.thresholds[3] = 100;

        settings.lookupTable = ConfigFactory.getInstance().buildLookupTable(1.3f);
        
        settings.pixelScale = 50000000;
        // computeRange gives 780000 * zoomSteps / pixelScale, so the four zoom levels map to
        // 0.078, 0.1248, 0.156 and 0.2028.
        settings.zoomSteps[0] = 5;
        settings.zoomSteps[1] = 8;
        settings.zoomSteps[2] = 10;
        settings.zoomSteps[3] = 13;
               
        // presets
        final String presetConfig = "{'thyroid':{'gain':80,'zoom':3},'smallParts':{'gain':60,'zoom':2,'}," + 
                         "'pediatrics':{'gain':60,'zoom':2,'},'vascular':{'gain':60,'zoom':2,'}," + 
                         "'carotid':{'gain':60,'zoom':2,'},'breast':{'gain':60,'zoom':2,'}," +
                         "'msk':{'gain':40,'zoom':1,'}}";

        setConfig(presetConfig);
    }

}
