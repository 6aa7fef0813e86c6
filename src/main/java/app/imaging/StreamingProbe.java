/*
 * Renderer of the split-link WXP devices (SX-1CSS): an NtDevice whose streaming session the
 * device points at its own host.
 */
package app.imaging;

import app.camera.NtDevice;

public class StreamingProbe extends NtDevice {
    public StreamingProbe() {
    }
}
