/*
 * Scanner that reloads geometry from the probe whenever the inverted-image flag changes and writes
 * that flag into every built frame.
 */
package app.imaging;

import org.json.JSONObject;

public class FrameSource extends BaseScanner {
	public boolean inverted = false;

	public void setInvertedImage(boolean inverted) {
		this.inverted = inverted;
		// applyInverted runs first so that the reads below see the new setting.
		ConfigApi probe = (ConfigApi) owner;
		probe.applyInverted(inverted);
		this.frame = probe.getScanLineBuffer();
		this.width = probe.getImageWidth();
		this.depth = probe.getDepth();
		this.setDepth(probe.currentSettings.lineCount / 2);
		super.setDisplayTransform(probe.getDisplayTransform());
	}

	@Override
	public byte[] buildPacket(int seq) {
		byte[] packet = super.buildPacket(seq);
		if (packet != null) {
			byte mark = packet[2];
			if (!isFlagged()) {
				 if (!this.inverted) {
					 // Clears bit 0x40 of byte 2; the else branch sets it, turning 0x05 into 0x45.
					 packet[2] = (byte)(mark & 0xBF);
				 } else {
					 packet[2] = (byte)(mark | 0x40);
				 }
			 } else {
				 packet[20] = 1;
				 if (this.inverted) {
					 packet[21] = 1;
				 } else {
					 packet[21] = 0;
				 }
				 // 校验字节：前24字节之和为0
				 packet[5] = 0;
				 int sum = 0;
				 for (int i = 0; i < 24; ++i) {
					 sum += packet[i];
				 }
				 // If the other bytes sum to 300, this stores (byte)-300, which is -44; 300 - 44 =
				 // 256, which is 0 as a byte.
				 packet[5] = (byte) (0 - sum);
			 }
		}
		return packet;
	}

	@Override
	public void applyJson(JSONObject conf) {
		if (conf == null) {
			return;
		}
		super.applyJson(conf);
	}
}
