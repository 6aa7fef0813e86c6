/*
 * Drives a probe through a CommandChannel that is opened at construction. Level, fan and imaging
 * settings are packed into 4-byte command packets, and status packets from the probe update
 * enabled, mode and currentLevel. The level and fan setters clamp their input, send a full command
 * with the current switch state, and push the value to the owner's gain or zoom. Image data goes
 * to frame, and each completed image becomes a ScanRecord passed to link.
 */
package app.camera;

import app.imaging.ScanFrame;
import app.imaging.ScanView;

import org.json.JSONObject;

public class ControllableDevice extends ScanView {
    public CommandChannel transport;
    /**
     * switchOn is the state last requested, and enabled is the state the probe last reported in a
     * status packet.
     */
    public boolean switchOn;
    public boolean enabled;
    public int mode;
    public int targetLevel;
    public int currentLevel;
    public int fanLevel;

    // packet: 0x5A 0xA5, flags and fan level in byte 2, level 30..105 scaled to 0..127 in byte 3
    public void sendCommand(boolean enableImaging) {
        byte[] packet = new byte[]{(byte) 0x5A, (byte) 0xA5, (byte) 0x00, (byte) 0x00};
        if (enableImaging) {
            packet[2] = (byte) (packet[2] | (byte) 0x80);
        }
        // The low two bits carry the fan level, and bit 7 is set when imaging is requested.
        packet[2] = (byte) (packet[2] | (this.fanLevel & 3));
        // Maps levels 30 to 105 onto 0 to 127 with rounding: 30 gives 0, 67 gives 63 and 105 gives
        // 127.
        int levelPercent = (int) (((this.targetLevel - 30) / 75.0 * 127.0) + 0.5);
        packet[3] = (byte) ((levelPercent & 127) | packet[3]);
        this.transport.send(packet);
    }

    public ControllableDevice() {
        this.transport = new CommandChannel(this);
        this.transport.open();
    }

    @Override
    public boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public void setLevel(int level) {
        // Out-of-range input is clamped before sending, so 120 becomes 105 and 10 becomes 30.
        if (level > 105) {
            level = 105;
        } else if (level < 30) {
            level = 30;
        }
        this.targetLevel = level;
        // Each packet carries imaging, fan and level together, so the current switchOn is resent
        // along with the new level.
        sendCommand(this.switchOn);
        this.owner.setGain(this.targetLevel);
    }

    @Override
    public void increaseLevel() {
        // At the limit the level stays where it is, but the command and the gain are still sent.
        if (this.targetLevel < 105) {
            this.targetLevel++;
        }
        sendCommand(this.switchOn);
        this.owner.setGain(this.targetLevel);
    }

    @Override
    public void decreaseLevel() {
        if (this.targetLevel > 30) {
            this.targetLevel--;
        }
        sendCommand(this.switchOn);
        this.owner.setGain(this.targetLevel);
    }

    @Override
    public void setFanLevel(int level) {
        if (level < 0) {
            level = 0;
        } else if (level > 3) {
            level = 3;
        }
        this.fanLevel = level;
        sendCommand(this.switchOn);
        this.owner.setZoom(this.fanLevel);
    }

    @Override
    public void selectPreset(int level) {
        // Presets use a separate 0x5C 0xC5 header with the preset number in both data bytes;
        // numbers outside 1 to 13 send nothing.
        if (level > 0 && level <= 13) {
            byte[] packet = new byte[4];
            packet[0] = (byte) 0x5C;
            packet[1] = (byte) 0xC5;
            byte value = (byte) level;
            packet[2] = value;
            packet[3] = value;
            this.transport.send(packet);
        }
    }

    /** An exam's preset {gain, zoom}: the gain goes out as the level, the zoom as the fan level. */
    @Override
    public void applyJson(JSONObject preset) {
        if (preset == null) {
            return;
        }
        if (preset.has("gain")) {
            setLevel(preset.optInt("gain"));
        }
        if (preset.has("zoom")) {
            setFanLevel(preset.optInt("zoom"));
        }
    }

    public void setSwitch(boolean on) {
        this.switchOn = on;
        sendCommand(on);
    }

    @Override
    public int getMode() {
        return this.mode;
    }

    /** Live while the probe reports imaging on; freeze and start switch imaging off and on. */
    @Override
    public boolean isRunning() {
        return this.enabled;
    }

    @Override
    public void freeze() {
        setSwitch(false);
    }

    @Override
    public void start() {
        setSwitch(true);
    }

    @Override
    public void setGain(int value) {
        setLevel(value);
    }

    @Override
    public int getCurrentLevel() {
        return this.currentLevel;
    }

    @Override
    public void toggleSwitch() {
        // Toggles from the reported enabled state rather than from switchOn, so it follows what
        // the probe last said.
        setSwitch(!this.enabled);
    }

    @Override
    public void onImageData(byte[] data) {
        // A record is built only when feed returns 2 or more; with state 1 it is wrapped with
        // history for the current depth, and it is dropped when link is null.
        if (this.frame.feed(data) >= 2) {
            ScanRecord record = new ScanRecord();
            record.timestamp = this.frame.lastFrameTime;
            record.probe = this.owner;
            record.image = this.frame.buildImage();
            record.mode = getMode();
            record.level = getCurrentLevel();
            if (this.state == 1) {
                record = ScanFrame.wrapWithHistory(record, getDepth());
            }
            if (this.link != null) {
                this.link.notifyFrame(record);
            }
        }
    }

    /** The probe gets its saved level and fan and imaging off before the listener hears the link is up. */
    @Override
    public void setActive(boolean active) {
        if (active) {
            int savedLevel = this.owner.getGain();
            int savedFan = this.owner.getZoom();
            setLevel(savedLevel);
            setFanLevel(savedFan);
            setSwitch(false);
        }
        super.setActive(active);
    }

    // status packet: 0x5A 0xA5, flags and mode in byte 2, level in byte 3
    @Override
    public void onStatus(byte[] frame) {
        // Shorter frames and frames with other headers are ignored; bit 7 of byte 2 gives the
        // imaging state and its low two bits give the mode.
        if (frame.length >= 4 && frame[0] == 0x5A && frame[1] == (byte) 0xA5) {
            boolean previous = this.enabled;
            if ((frame[2] & 0x80) != 0) {
                this.enabled = true;
            } else {
                this.enabled = false;
            }
            this.mode = frame[2] & 3;
            int levelPercent = frame[3] & 127;
            // Inverse of the command scaling: 63 gives 67 and 127 gives 105.
            this.currentLevel = (int) ((levelPercent / 127.0 * 75.0) + 30 + 0.5);
            // link is told only when the reported imaging state changes, and setFrozen receives
            // the new enabled value.
            if (previous != this.enabled && this.link != null) {
                this.link.setFrozen(this.enabled);
            }
        }
    }

    @Override
    public void release() {
        // The superclass releases first, and then the command channel is closed.
        super.release();
        this.transport.close();
    }
}
