/*
 * Fixed settings for the steered probe coded WLP, plus gain and zoom for presets such as thyroid,
 * vascular and breast.
 */
package app.imaging;

import app.camera.ConfigFactory;

public class WlpProbe extends ImageSourceImpl {
	public WlpProbe(String name) {
		super(name);
		this.parseSuffix("WLP");
		settings.radius = 1e5f;
		// Uses the same 38.4f input for computeTilt and focalDepth as WFP; the two probes differ
		// in thresholds, lookup factor and zoomSteps.
		settings.tiltAngle = ImagingProbe.computeTilt(38.4f);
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
		settings.lookupTable = ConfigFactory
				.getInstance().buildLookupTable(1.3f);
		settings.pixelScale = 50000000.0f;
		settings.zoomSteps[0] = 5;
		settings.zoomSteps[1] = 8;
		settings.zoomSteps[2] = 10;
		settings.zoomSteps[3] = 13;
		
		// thyroid gets gain 80 and zoom 3, and msk gets gain 40 and zoom 1.
		this.setConfig("{'thyroid':{'gain':80,'zoom':3},'smallParts':{'gain':60,'zoom':2,'},"
				+ "'pediatrics':{'gain':60,'zoom':2,'},'vascular':{'gain':60,'zoom':2,'},'carotid':"
				+ "{'gain':60,'zoom':2,'},'breast':{'gain':60,'zoom':2,'},'msk':{'gain':40,'zoom':1,'}}");
	}
}
