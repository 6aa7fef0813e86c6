/*
 * Fixed settings for the steered probe coded WFP, which extends ImageSourceImpl.
 */
package app.imaging;

import app.camera.ConfigFactory;

public class WfpProbe extends ImageSourceImpl {
	public WfpProbe(String name) {
		super(name);
		this.parseSuffix("WFP");
		settings.radius = 1e5f;
		// Tilt is computed from 38.4f, the same value stored in focalDepth, so keep the two in
		// step if either one changes.
		settings.tiltAngle = ImagingProbe.computeTilt(38.4f);
		settings.steered = true;
		settings.focalDepth = 38.4f;
		settings.lineCount = 128;
		settings.sampleCount = 512;
		settings.linesPerFrame[0] = 512;
		settings.linesPerFrame[1] = 512;
		// Only index 2 uses 395 lines per frame.
		settings.linesPerFrame[2] = 395;
		settings.linesPerFrame[3] = 512;
		settings.thresholds[0] = 45;
		settings.thresholds[1] = 60;
		settings.thresholds[2] = 80;
		settings.thresholds[3] = 120;
		settings.lookupTable = ConfigFactory.getInstance().buildLookupTable(1.1f);
		settings.pixelScale = 50000000.0f;
		settings.zoomSteps[0] = 6;
		settings.zoomSteps[1] = 8;
		settings.zoomSteps[2] = 13;
		settings.zoomSteps[3] = 15;
	}
}
