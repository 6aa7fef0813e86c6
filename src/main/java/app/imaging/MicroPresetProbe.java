/*
 * Sets fixed settings for an unsteered probe with radius 16 and passes the same preset string as
 * AbdomenPresetProbe to setConfig.
 */
package app.imaging;

import app.camera.ConfigFactory;

public class MicroPresetProbe extends ImageSourceImpl {
    public MicroPresetProbe(String serial) {
        super(serial);
        
        parseSuffix("WMP");
        
        // 16 is outside the open range 5..15 that computeImagingParams tests, so this probe is
        // treated as not curved.
        settings.radius = 16.000f;
        settings.tiltAngle = 1.3962634f;
        
        // not steered
        settings.steered = false;
        settings.focalDepth = 0.0f;
        
        settings.lineCount = 128;
        settings.sampleCount = 512;
        
        settings.linesPerFrame[0] = 280;
        settings.linesPerFrame[1] = 392;
        settings.linesPerFrame[2] = 450;
        settings.linesPerFrame[3] = 512;
        settings.thresholds[0] = 100;
        settings.thresholds[1] = 140;
        settings.thresholds[2] = 160;
        settings.thresholds[3] = 180;

        settings.lookupTable = ConfigFactory.getInstance().buildLookupTable(1.0f);
        
        // With every zoom step at 1, computeRange gives 780000 / 2222222, about 0.351, at every
        // zoom level; only linesPerFrame and thresholds change per level.
        settings.pixelScale = 2222222;
        settings.zoomSteps[0] = 1;
        settings.zoomSteps[1] = 1;
        settings.zoomSteps[2] = 1;
        settings.zoomSteps[3] = 1;
               
        // presets
        final String presetConfig = "{'abdomen':{'gain':80,'zoom':3},'gynecology':{'gain':60,'zoom':2},'obstetric':{'gain':60,'zoom':2}," + 
                          "'cardiac':{'gain':60,'zoom':2},'urology':{'gain':60,'zoom':2},'kidney':{'gain':40,'zoom':1}}";

        setConfig(presetConfig);
    }

}
