/*
 * Sets the code WMP and the same values as WmpProbe, with sampleCount assigned before lineCount;
 * these are independent field writes, so the order makes no difference.
 */
package app.imaging;

import app.camera.ConfigFactory;

public class WmpAltProbe extends ImageSourceImpl {
	public WmpAltProbe(String name) {
		super(name);
		// parseSuffix gets the same string as in WmpProbe, so the code does not tell the two classes
		// apart.
		this.parseSuffix("WMP");
		settings.radius = 16.0f;
		settings.tiltAngle = 1.3962634f;
		settings.steered = false;
		settings.focalDepth = 0.000f;
		settings.sampleCount = 512;
		settings.lineCount = 128;
		settings.linesPerFrame[0] = 280;
		settings.linesPerFrame[1] = 392;
		settings.linesPerFrame[2] = 450;
		settings.linesPerFrame[3] = 512;
		settings.thresholds[0] = 100;
		settings.thresholds[1] = 140;
		settings.thresholds[2] = 160;
		settings.thresholds[3] = 180;
		settings.lookupTable = ConfigFactory
				.getInstance().buildLookupTable(1.0f);
		settings.pixelScale = 2222222.0f;
		settings.zoomSteps[0] = 1;
		settings.zoomSteps[1] = 1;
		settings.zoomSteps[2] = 1;
		settings.zoomSteps[3] = 1;
		this.setConfig("{'abdomen':{'gain':80,'zoom':3},'gynecology':{'gain':60,'zoom':2},"
				+ "'obstetric':{'gain':60,'zoom':2},'cardiac':{'gain':60,'zoom':2},'urology':"
				+ "{'gain':60,'zoom':2},'kidney':{'gain':40,'zoom':1}}");
	}
}
