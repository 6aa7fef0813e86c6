/*
 * Base renderer tied to an owning ImagingProbe. It holds the line buffer, a listener link, a
 * lifecycle state and a depth index clamped to the owner's line count. Leaving the recording state
 * clears the shared CineLoop. setActive forwards a flag to the listener when one is linked. concat
 * is a standalone helper for joining byte arrays that may be null.
 */
package app.imaging;

import java.io.Serializable;

import org.json.JSONObject;

import app.camera.ScanLineBuffer;

// Base renderer bound to a probe; tracks depth and lifecycle state
public class ScanView implements Serializable {

    /**
     * The two lifecycle values used by setState; only the change away from STATE_RECORDING
     * triggers extra work.
     */
    static final int STATE_INITIALIZING = 0;

    static final int STATE_RECORDING = 1;

    public ScanLineBuffer frame;
    public ImagingProbe owner;
    public ProbeManager link;

    // Current lifecycle state
    public int state = STATE_INITIALIZING;
    /**
     * Starts at 64, which is also half of a 128-line probe.
     */
    public int depth = 64;

    public void freeze() {
        throw null;
    }

    public int getFrameRate() {
        throw null;
    }

    public int getState() {
        return state;
    }

    public int getDepth() {
        return depth;
    }

    public void sendData(byte[] data) {
        throw null;
    }

    public void selectPreset(int value) {
        throw null;
    }

    /** A Wi-Fi channel goes to the probe as the 1-13 value that its device accepts. */
    public void setChannel(int channel) {
        selectPreset(channel);
    }

    public void applyJson(JSONObject json) {
    }

    public boolean isOpen() {
        return false;
    }

    public void stop() {
        throw null;
    }

    public void release() {
    }

    public void setGain(int value) {
        throw null;
    }

    public byte[] readBytes(int count) {
        return null;
    }

    public void setFocus(int value) {
        throw null;
    }

    public boolean isConnected() {
        throw null;
    }

    public void start() {
        throw null;
    }

    public void reset() {
    }

    public int getFrameCount() {
        throw null;
    }

    public void sendCommand(byte[] data) {
        throw null;
    }

    // Forwards the flag to the listener, if any
    public void setActive(boolean active) {
        // Reads the field once into a local, so the null check and the call use the same listener.
        ProbeManager listener = link;
        if (listener != null) {
            listener.notifyProbeChanged(active);
        }
    }

    // Setter for the lifecycle state; clears the cine loop when leaving STATE_RECORDING
    public void setState(int state) {
        // Setting the same state again does nothing. Moving from STATE_RECORDING to any other
        // state clears the CineLoop singleton before the new state is stored.
        int previous = this.state;
        if (previous != state) {
            if (previous == STATE_RECORDING) {
                CineLoop.getInstance().clear();
            }
            this.state = state;
        }
    }

    // Clamps potentialDepth to [0, owner's line count) and writes it to the depth field
    public void setDepth(int potentialDepth) {
        // With an owner of 128 lines, -5 becomes 0 and 200 becomes 127. owner is read only for
        // values of 0 or more, so it must be set before such calls.
        if (potentialDepth < 0) {
            potentialDepth = 0;
        } else if (potentialDepth >= owner.settings.lineCount) {
            potentialDepth = owner.settings.lineCount - 1;
        }
        depth = potentialDepth;
    }

    // ---- members any session answers (ProbeController, ScanFragment); renderers override them
    /** Steering angle limit in degrees for the renderers that steer. */
    public int angleLimit = 20;

    public int getGain() {
        return owner != null ? owner.getGain() : 0;
    }

    public void increaseGain() {
        setGain(getGain() + 1);
    }

    public void decreaseGain() {
        setGain(getGain() - 1);
    }

    /** A plain renderer shows B mode only, so the mode stays 0 (ScanRecord.MODE_B). */
    public int getMode() {
        return 0;
    }

    public void setMode(int mode) {
    }

    public boolean isRunning() {
        return state == STATE_RECORDING;
    }

    /** Freezes a running renderer, else starts it. */
    public void toggleFreeze() {
        if (isRunning()) {
            freeze();
        } else {
            start();
        }
    }

    public void setAngleLimit(int angle) {
        this.angleLimit = angle;
    }

    /** Index of the probe's per-zoom values that applies now: the zoom step. */
    public int getValueIndex() {
        return owner != null ? owner.getZoom() : 0;
    }

    // ---- device controls and stream input (BaseScanner/BaseTuning and the app.camera devices override them)
    public boolean isEnabled() {
        return false;
    }

    /** Gain level 30..105 of the devices; a plain renderer takes it as its gain. */
    public void setLevel(int level) {
        setGain(level);
    }

    public void increaseLevel() {
        increaseGain();
    }

    public void decreaseLevel() {
        decreaseGain();
    }

    public int getCurrentLevel() {
        return getGain();
    }

    public void setFanLevel(int level) {
    }

    public void toggleSwitch() {
    }

    public void toggleAutoMode() {
    }

    public void setZoom(int zoom) {
        if (owner != null) {
            owner.setZoom(zoom);
        }
    }

    /** Bytes of the stream connection's primary socket (image data). */
    public void processFrame(byte[] data) {
    }

    /** Bytes of the stream connection's secondary socket (device commands and status). */
    public void onCommand(byte[] command) {
        if (command != null) {
            onStatusPacket(command);
        }
    }

    public void onStatusPacket(byte[] packet) {
    }

    public void onImageData(byte[] data) {
        processFrame(data);
    }

    public void onStatus(byte[] data) {
        onCommand(data);
    }

    /** What the stream connection sends to the device on each tick. */
    public byte[] buildBasicPackets(int index) {
        return readBytes(index);
    }

    // Concatenates two arrays, either of which may be null; returns null when the result would be empty
    public static byte[] concat(byte[] first, byte[] second) {
        // Adds up the lengths, treating a null array as length 0.
        int length = first != null ? 0 + first.length : 0;
        if (second != null) {
            length += second.length;
        }
        // Both arrays null or empty gives null rather than an empty array.
        if (length <= 0) {
            return null;
        }
        byte[] result = new byte[length];
        // The second array starts where the first ends; e.g. [1,2] and [3] give [1,2,3], and [1,2]
        // with null gives a new [1,2].
        int offset = first != null ? first.length + 0 : 0;
        if (first != null) {
            System.arraycopy(first, 0, result, 0, first.length);
        }
        if (second != null) {
            System.arraycopy(second, 0, result, offset, second.length);
        }
        return result;
    }
}
