/*
 * NtDevice whose status packets get bit 0x10 set in their third byte while flagEnabled is on; null
 * packets pass through unchanged.
 */
package app.camera;

public class NtDeviceVariant extends NtDevice {
    public boolean flagEnabled;

    @Override
    public byte[] buildFramePacket(int index) {
        byte[] input = super.buildFramePacket(index);
        if (flagEnabled && input != null) {
            input[2] |= 0x10;

        }

        return input;
    }

    public void setFlagEnabled(boolean isChecked) {
        flagEnabled = isChecked;
    }
}
