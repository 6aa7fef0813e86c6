/*
 * Two-preset probe coded WXP. Variant 0 selects the steered preset A, and any other variant
 * selects the unsteered preset B; each preset overwrites settings and the steering table. The
 * constructor applies preset A through setVariant, and createRenderer mirrors the frame built by
 * ScanConfig.
 */
package app.imaging;

import app.camera.ConfigFactory;

public class WxpProbe extends ScanConfig {

	public WxpProbe(String name) {
		super(name);
		this.parseSuffix("WXP");
		// This calls the overriding setVariant, so preset A is applied here, after super(name) has
		// set up settings.
		this.setVariant(0);
	}

	@Override
	public ScanView createRenderer() {
		ScanView renderer = super.createRenderer();
		// Mirroring is applied to the parent renderer's ScanLineBuffer on every call.
		renderer.frame.setMirrored(true);
		return renderer;
	}
	
	@Override
	public void setVariant(int variant) {
		this.variant = variant;
		// Only 0 selects preset A; 1, -1 and every other value select preset B.
		if (variant == 0) {
			applyPresetA();
		} else {
			applyPresetB();
		}
	}
	
	public void applyPresetA() {
		settings.radius = 1e5f;
		// Tilt follows the 33.6f focal depth set just below.
		settings.tiltAngle = ImagingProbe.computeTilt(33.6f);
		settings.steered = true;
		settings.focalDepth = 33.6f;
		settings.lineCount = 160;
		settings.sampleCount = 512;
		settings.linesPerFrame[0] = 512;
		settings.linesPerFrame[1] = 512;
		settings.linesPerFrame[2] = 512;
		settings.linesPerFrame[3] = 512;
		settings.thresholds[0] = 20;
		settings.thresholds[1] = 30;
		settings.thresholds[2] = 40;
		settings.thresholds[3] = 60;
		settings.lookupTable = ConfigFactory.getInstance().buildLookupTable(5);
		settings.pixelScale = 50000000.0f;
		settings.zoomSteps[0] = 3;
		settings.zoomSteps[1] = 4;
		settings.zoomSteps[2] = 5;
		settings.zoomSteps[3] = 8;
		// steering
		steering.count = 3;
		// angles holds four rows of three values; rows 2 and 3 differ only in their last entry, 35
		// versus 40.
		steering.angles[0][0] = 6.0f;
		steering.angles[0][1] = 15.0f;
		steering.angles[0][2] = 25.0f;
		steering.angles[1][0] = 10.0f;
		steering.angles[1][1] = 20.0f;
		steering.angles[1][2] = 30.0f;
		steering.angles[2][0] = 10.0f;
		steering.angles[2][1] = 25.0f;
		steering.angles[2][2] = 35.0f;
		steering.angles[3][0] = 10.0f;
		steering.angles[3][1] = 25.0f;
		steering.angles[3][2] = 40.0f;
		steering.selected = 2;
		// In this preset, offsets uses two columns per row.
		steering.offsets[0][0] = 6.0f;
		steering.offsets[0][1] = 15.0f;
		steering.offsets[1][0] = 10.0f;
		steering.offsets[1][1] = 20.0f;
		steering.offsets[2][0] = 10.0f;
		steering.offsets[2][1] = 25.0f;
		steering.offsets[3][0] = 10.0f;
		steering.offsets[3][1] = 35.0f;
		// minAngle evaluates to 7.5f.
		steering.minAngle = 15.0f / 2.0f;
		steering.maxAngle = 10.0f;
	}

	public void applyPresetB() {
		settings.radius = 60.0f;
		settings.tiltAngle = 1.0471976f;
		settings.steered = false;
		settings.focalDepth = 0.000f;
		settings.lineCount = 160;
		settings.sampleCount = 512;
		settings.linesPerFrame[0] = 512;
		settings.linesPerFrame[1] = 512;
		settings.linesPerFrame[2] = 512;
		settings.linesPerFrame[3] = 512;
		settings.thresholds[0] = 90;
		settings.thresholds[1] = 160;
		settings.thresholds[2] = 200;
		settings.thresholds[3] = 240;
		settings.lookupTable = ConfigFactory
				.getInstance().buildLookupTable(5);
		settings.pixelScale = 50000000.0f;
		settings.zoomSteps[0] = 11;
		settings.zoomSteps[1] = 20;
		settings.zoomSteps[2] = 25;
		settings.zoomSteps[3] = 30;
		// steering
		steering.count = 3;
		steering.angles[0][0] = 20.0f;
		steering.angles[0][1] = 40.0f;
		steering.angles[0][2] = 60.0f;
		steering.angles[1][0] = 30.0f;
		steering.angles[1][1] = 50.0f;
		steering.angles[1][2] = 70.0f;
		steering.angles[2][0] = 30.0f;
		steering.angles[2][1] = 60.0f;
		steering.angles[2][2] = 80.0f;
		steering.angles[3][0] = 30.0f;
		steering.angles[3][1] = 60.0f;
		steering.angles[3][2] = 100.0f;
		steering.selected = 1;
		// Only column 0 of offsets is written here, so column 1 keeps whatever preset A stored;
		// for example, offsets[3][1] stays 35 after switching from variant 0.
		steering.offsets[0][0] = 30.0f;
		steering.offsets[1][0] = 50.0f;
		steering.offsets[2][0] = 60.0f;
		steering.offsets[3][0] = 80.0f;
		// minAngle evaluates to 3.5f, half of 7.
		steering.minAngle = 7.0f / 2.0f;
		steering.maxAngle = 5.0f;
	}
}
