/*
 * Adds an optional marker to packets from ScanProcessor: when it is enabled, byte 5 of each
 * non-null packet is set to 3.
 */
package app.imaging;

public class MarkedLineSource extends ScanProcessor {
    public boolean markerEnabled = false;

    public void setMarkerEnabled(boolean enabled) {
        this.markerEnabled = enabled;
    }

    @Override
    public byte[] buildPacket(int seq) {
        byte[] packet = super.buildPacket(seq);
        if (packet != null && this.markerEnabled) {
            packet[5] = 3;
        }
        return packet;
    }
}
