/*
 * Scanner that reloads geometry from the probe whenever the inverted-image flag changes and writes
 * that flag into every built frame.
 */
package app.imaging;

import org.json.JSONObject;

public class FrameSource extends BaseScanner {
	public boolean inverted = false;

	public void setInvertedImage(boolean k) {
		this.inverted = k;
		// applyInverted runs first so that the reads below see the new setting.
		ConfigApi c = (ConfigApi) owner;
		c.applyInverted(k);
		this.frame = c.getScanLineBuffer();
		this.width = c.getImageWidth();
		this.depth = c.getDepth();
		this.setDepth(c.currentSettings.lineCount / 2);
		super.setDisplayTransform(c.getDisplayTransform());
	}

	@Override
	public byte[] buildPacket(int k) {
		byte[] pack = super.buildPacket(k);
		if (pack != null) {
			byte mark = pack[2];
			if (!isFlagged()) {
				 if (!this.inverted) {
					 // Clears bit 0x40 of byte 2; the else branch sets it, turning 0x05 into 0x45.
					 pack[2] = (byte)((int)mark & 0xBF);
				 } else {
					 pack[2] = (byte)((int)mark | 0x40);
				 }
			 } else {
				 pack[20] = 1;
				 if (this.inverted) {
					 pack[21] = 1;
				 } else {
					 pack[21] = 0;
				 }
				 // 校验字节：前24字节之和为0
				 pack[5] = 0;
				 int sum = 0;
				 for (int i = 0; i < 24; ++i) {
					 sum += pack[i];
				 }
				 // If the other bytes sum to 300, this stores (byte)-300, which is -44; 300 - 44 =
				 // 256, which is 0 as a byte.
				 pack[5] = (byte) (0 - sum);
			 }
		}
		return pack;
	}

	@Override
	public void applyJson(JSONObject conf) {
		if (conf == null) {
			return;
		}
		super.applyJson(conf);
	}
}
