/*
 * Probe base that adds a numeric variant, shown in getName, and builds its renderer.
 */
package app.imaging;

import app.camera.ScanLineBuffer;
import app.camera.SignalFrameListener;

public class ScanConfig extends ArrayProbeBase {
	public int variant = 0;

	public ScanConfig() {
	}

	public ScanConfig(String name) {
		super(name);
	}

	@Override
	public ScanView createRenderer() {
		ScanView renderer = new SignalFrameListener();
		renderer.frame = new ScanLineBuffer(settings.lineCount, 0);
		renderer.owner = this;
		// Depth starts at half the line count, so 128 lines give 64.
		renderer.setDepth(settings.lineCount / 2);
		return renderer;
	}

	@Override
	public String getName() {
		// For example, name "P" with variant 1 gives "P_1".
		return super.getName() + "_" + variant;
	}

	public void setVariant(int variant) {
		this.variant = variant;
	}
}
