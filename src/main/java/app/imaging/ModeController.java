/*
 * Switches a scan processor between modes 0 and 1, reconfiguring probe, gain, geometry and
 * renderer channels on each change. In onCommand, op 2 pauses and starts a ToggleTimer, while op 1
 * resumes and cancels it. A timer that outlives one second flips the mode from its own thread.
 */
package app.imaging;

import app.camera.ScanRecord;

public class ModeController extends ScanProcessor {
	public int mode = 0;
	public boolean freezeEnabled = false;
	public ToggleTimer timer;


	public void setMode(int requestedMode) {
		// The check runs before clamping, so setMode(5) while in mode 1 still runs the full
		// reconfiguration.
		if (mode == requestedMode) {
			return;
		}
		this.mode = requestedMode;
		if (this.mode < 0) {
			this.mode = 0;
		} else if (this.mode > 1) {
			this.mode = 1;
		}
		int gain = (this.mode == 0) ? 2 : 3;
		controller.setGain((byte) gain);
		getProbe().setModeAndFlip(mode, freezeEnabled);
		controller.setFrequency(getProbe().getLineCount());
		setLineCounts(getProbe().getLineCount(), 32);
		// A fresh renderer supplies the status and channel objects copied below, and it is marked
		// unsupported when the image mode fails the check.
		BaseScanner renderer = (BaseScanner) getProbe().createRenderer();
		renderer.setEnabled(true);
		this.depth = getProbe().getLineCount();
		this.width = getProbe().getImageWidth();
		this.setRange(getProbe().target.getRange());
		this.gainLimit = getProbe().getGainLimit();
		this.frame = getProbe().getScanLineBuffer();
		this.setOrientation(getProbe().isFlipped(), getProbe().getLineCount());
		this.setDisplayTransform(getProbe().getDisplayTransform());
		this.status = renderer.status;
		this.primaryChannel = renderer.primaryChannel;
		this.secondaryChannel = renderer.secondaryChannel;
		this.status.setDirty(true);
		this.primaryChannel.setDirty(true);
		this.secondaryChannel.setDirty(true);
		ProbeCore probe = (ProbeCore) owner;
		boolean modeSupported = true;
		// Image modes 5 and 6 need config.linear and mode 7 needs config.reversed; every other
		// mode stays supported.
		if (this.imageMode != ScanRecord.MODE_COLOR && this.imageMode != ScanRecord.MODE_PDI) {
			if (this.imageMode == ScanRecord.MODE_PW && !probe.config.reversed) {
				modeSupported = false;
			}
		} else if (!probe.config.linear) {
			modeSupported = false;
		}
		if (!modeSupported) {
			renderer.setSupported(false);
		}
		if (this.link != null) {
			this.link.notifyStatus(this.mode);
		}
	}

	public ProbeDelegate getProbe() {
		return (ProbeDelegate) this.owner;
	}

	@Override
	public void initController() {
		super.initController();
		if (this.owner instanceof ProbeDelegate) {
			this.setMode(0);
		}
	}

	@Override
	public void onCommand(byte[] msg) {
		if (msg != null) {
			// Only frames that start with 0x5A 0xA5 yield an op; all others count as 0.
			int op = (msg[0] == 0x5A && msg[1] == (byte)0xA5) ? msg[2] : 0;
			if (op == 1) {
				if (!running) {
					// After an op 2 pause, the first op 1 only clears holding, and a second op 1
					// resumes.
					if (holding) {
						holding = false;
					} else {
						setRunning(true);
					}
				}
			} else if (op == 2 && running) {
				holding = true;
				setRunning(false);
			}
			// 按住超过1秒切换模式
			if (op == 2) {
				if (timer == null) {
					timer = new ToggleTimer();
					timer.setStartTime(System.currentTimeMillis());
					timer.start();
				}
			} else if (op == 1 && timer != null) {
				timer.stop(true);
				timer = null;
			}
		}
		if (link != null) {
			link.setFrozen(running);
		}
	}

	@Override
	public byte[] buildPacket(int lineIndex) {
		byte[] pack = super.buildPacket(lineIndex);
		if (pack != null && this.mode == 0 && this.freezeEnabled) {
			pack[5] = 3;
		}
		return pack;
	}

	public class ToggleTimer extends Thread {
		public volatile boolean stopped = false;
		public long startTime;

		public void setStartTime(long time) {
			startTime = time;
		}

		/**
		 * Overloads Thread.stop with a flag only; run exits at its next 50 ms check.
		 */
		public void stop(boolean stopped) {
			this.stopped = stopped;
		}

		@Override
		public void run() {
			super.run();
			while (!this.stopped) {
				try {
					sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (startTime == 0) {
					startTime = System.currentTimeMillis();
				} else if (System.currentTimeMillis() - startTime > 1000) {
					int mode = ModeController.this.mode;
					if (mode == 0) {
						mode = 1;
					} else {
						mode = 0;
					}
					ModeController.this.setMode(mode);
					this.stopped = true;
				}
			}
		}
	}
}
