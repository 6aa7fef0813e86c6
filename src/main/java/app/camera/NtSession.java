/*
 * Session whose device tag is "NT" and which keeps its owner as SessionListener; the owner must
 * implement that interface, or construction throws ClassCastException.
 */
package app.camera;

import app.imaging.ScanView;

public class NtSession extends StreamConnectionManager {
    public SessionListener listener;

    public NtSession(ScanView owner) {
        super(owner);

        listener = (SessionListener) owner;
    }

    @Override
    public String getDeviceTag() {
        return "NT";
    }

    public interface SessionListener {
        void onStatusChanged(boolean isOpen);

        void onHeaderData(byte[] data);

        void onImageData(byte[] data);

        byte[] buildAllPackets(int frameSeq);
    }
}
