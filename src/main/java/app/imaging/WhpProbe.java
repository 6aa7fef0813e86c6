/*
 * Configures a 128-line, 512-sample steered probe with fixed thresholds, zoom steps and a preset
 * string of gain and zoom values per exam type, all set once in the constructor after parseSuffix.
 */
package app.imaging;

import app.camera.ConfigFactory;

public class WhpProbe extends ImageSourceImpl {
    public WhpProbe(String name) {
        super(name);
        parseSuffix("WHP");
        this.settings.radius = 1.0E5f;
        // computeTilt receives the same 25.6 that is stored as focalDepth.
        this.settings.tiltAngle = computeTilt(25.6f);
        this.settings.steered = true;
        this.settings.focalDepth = 25.6f;
        this.settings.lineCount = 128;
        this.settings.sampleCount = 512;
        this.settings.linesPerFrame[0] = 512;
        this.settings.linesPerFrame[1] = 512;
        this.settings.linesPerFrame[2] = 512;
        this.settings.linesPerFrame[3] = 512;
        // Thresholds step by 10, from 20 to 50.
        this.settings.thresholds[0] = 20;
        this.settings.thresholds[1] = 30;
        this.settings.thresholds[2] = 40;
        this.settings.thresholds[3] = 50;
        this.settings.lookupTable = ConfigFactory.getInstance().buildLookupTable(1.0f);
        this.settings.pixelScale = 5.0E7f;
        this.settings.zoomSteps[0] = 3;
        this.settings.zoomSteps[1] = 4;
        this.settings.zoomSteps[2] = 5;
        this.settings.zoomSteps[3] = 7;
        // The presets are passed as one string, and setConfig does the parsing.
        setConfig("{'thyroid':{'gain':80,'zoom':3},'smallParts':{'gain':60,'zoom':2,'},'pediatrics':{'gain':60,'zoom':2,'},'vascular':{'gain':60,'zoom':2,'},'carotid':{'gain':60,'zoom':2,'},'breast':{'gain':60,'zoom':2,'},'msk':{'gain':40,'zoom':1,'}}");
    }
}
