/*
 * Sets fixed settings for an unsteered probe of radius 41, with the tilt given directly instead of
 * through computeTilt, then passes a preset string to setConfig.
 */
package app.imaging;

import app.camera.ConfigFactory;

public class AbdomenPresetProbe extends ImageSourceImpl {
    public AbdomenPresetProbe(String serial) {
        super(serial);
        
        parseSuffix("WSP");
        
        // With radius 41 and steered false, computeImagingParams treats this probe as not curved.
        settings.radius = 41.000f;
        settings.tiltAngle = 1.3613569f;
        
        // not steered
        settings.steered = false;
        settings.focalDepth = 0.0f;
        
        settings.lineCount = 128;
        settings.sampleCount = 512;
        
        settings.linesPerFrame[0] = 512;
        settings.linesPerFrame[1] = 512;
        settings.linesPerFrame[2] = 512;
        settings.linesPerFrame[3] = 512;
        settings.thresholds[0] = 90;
        settings.thresholds[1] = 120;
        settings.thresholds[2] = 160;
        settings.thresholds[3] = 200;

        settings.lookupTable = ConfigFactory.getInstance().buildLookupTable(1.3f);
        
        settings.pixelScale = 50000000;
        // computeRange gives 780000 * zoomSteps / pixelScale, so the four zoom levels map to
        // 0.1716, 0.2496, 0.312 and 0.39.
        settings.zoomSteps[0] = 11;
        settings.zoomSteps[1] = 16;
        settings.zoomSteps[2] = 20;
        settings.zoomSteps[3] = 25;
       
        // presets
        final String presetConfig = "{'abdomen':{'gain':80,'zoom':3},'gynecology':{'gain':60,'zoom':2},'obstetric':{'gain':60,'zoom':2}," + 
                          "'cardiac':{'gain':60,'zoom':2},'urology':{'gain':60,'zoom':2},'kidney':{'gain':40,'zoom':1}}";

        setConfig(presetConfig);
    }
}
