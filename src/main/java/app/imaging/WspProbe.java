/*
 * Fixed settings for the probe coded WSP, written by the constructor into the inherited settings
 * object and the per-preset config.
 */
package app.imaging;

import app.camera.ConfigFactory;

public class WspProbe extends ImageSourceImpl {
	public WspProbe(String name) {
		// super(name) must run first so that settings exists before its fields are written.
		super(name);
		this.parseSuffix("WSP");
		settings.radius = 41.0f;
		settings.tiltAngle = 1.3613569f;
		settings.steered = false;
		settings.focalDepth = 0.000f;
		settings.lineCount = 128;
		settings.sampleCount = 512;
		// Each four-element array is filled at indices 0 to 3, and every linesPerFrame entry here
		// is 512.
		settings.linesPerFrame[0] = 512;
		settings.linesPerFrame[1] = 512;
		settings.linesPerFrame[2] = 512;
		settings.linesPerFrame[3] = 512;
		settings.thresholds[0] = 90;
		settings.thresholds[1] = 120;
		settings.thresholds[2] = 160;
		settings.thresholds[3] = 200;
		settings.lookupTable = ConfigFactory
				.getInstance().buildLookupTable(1.3f);
		settings.pixelScale = 50000000.0f;
		settings.zoomSteps[0] = 11;
		settings.zoomSteps[1] = 16;
		settings.zoomSteps[2] = 20;
		settings.zoomSteps[3] = 25;
		// Per-preset gain and zoom pairs, written with single quotes; kidney gets the lowest gain
		// (40) and zoom (1).
		this.setConfig("{'abdomen':{'gain':80,'zoom':3},'gynecology':{'gain':60,'zoom':2},"
				+ "'obstetric':{'gain':60,'zoom':2},'cardiac':{'gain':60,'zoom':2},'urology':"
				+ "{'gain':60,'zoom':2},'kidney':{'gain':40,'zoom':1}}");
	}
}
