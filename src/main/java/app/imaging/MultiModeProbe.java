/*
 * Renderer of the two-channel probes (DelegatingProbe and its families): a ScanProcessor that also
 * keeps the scan mode it was set to (applyMode) and one command builder per channel. In dual mode,
 * when the owner scans both channels, the packets alternate between channel A (even frames) and
 * channel B (odd frames); otherwise the ScanProcessor packet is sent. The streaming session is the
 * probe's NT link (port 52001): the biplanes' comes with the renderer (isBiplane; SX-1CSS points it
 * at its other host), the other two-channel probes' is made at reset on the probe's host. It starts
 * and ends with the engine, sends the control packet each tick and hands back frames of a header
 * record and line records (525 bytes, 512 samples at offset 12), whose lines go through processFrame.
 */
package app.imaging;

import app.camera.CommandPacketBuilder;
import app.camera.FrameAssembler;
import app.camera.NtSession;
import app.camera.NtStreamingSession;
import app.camera.ScanRecord;

public class MultiModeProbe extends ScanProcessor implements NtSession.SessionListener {
    public int mode;
    public CommandPacketBuilder packetBuilderA = new CommandPacketBuilder();
    public CommandPacketBuilder packetBuilderB = new CommandPacketBuilder();
    public NtStreamingSession streamingSession;

    public MultiModeProbe() {
        packetBuilderA.setSlot((byte) 0);
        packetBuilderB.setSlot((byte) 1);
    }

    public void setStreamingSession(NtStreamingSession session) {
        this.streamingSession = session;
    }

    @Override
    public void reset() {
        super.reset();
        if (streamingSession == null) {
            streamingSession = new NtStreamingSession(this);
            streamingSession.attachAssembler(new FrameAssembler());
        }
        streamingSession.startHeartbeat();
    }

    @Override
    public void release() {
        super.release();
        if (streamingSession != null && streamingSession.running) {
            streamingSession.stopHeartbeat();
        }
    }

    @Override
    public void onStatusChanged(boolean isOpen) {
        if (link != null) {
            link.notifyProbeChanged(isOpen);
        }
    }

    /** Scanning follows the app's own running state (the freeze control), not the probe's header. */
    @Override
    public void onHeaderData(byte[] data) {
    }

    @Override
    public void onImageData(byte[] data) {
        int lines = data.length / 525 - 1;
        byte[] frame = new byte[lines * 512];
        for (int i = 0; i < lines; i++) {
            System.arraycopy(data, (i + 1) * 525 + 12, frame, i * 512, 512);
        }
        processFrame(frame);
    }

    @Override
    public byte[] buildAllPackets(int frameSeq) {
        return buildPacket(frameSeq);
    }

    /** Sets the scan mode and marks both channel commands for sending. */
    public void applyMode(int mode) {
        this.mode = mode;
        setMode(mode);
        packetBuilderA.setMode((byte) mode);
        packetBuilderB.setMode((byte) mode);
        packetBuilderA.setDirty(true);
        packetBuilderB.setDirty(true);
    }

    /** Both channels are scanned: the owner has two channels and the mode is not plain B. */
    public boolean isDualMode() {
        return owner != null && owner.isDualChannel() && mode != ScanRecord.MODE_B;
    }

    @Override
    public byte[] buildPacket(int id) {
        if (isDualMode()) {
            byte[] packet = (id % 2 == 0) ? buildPacketA(id) : buildPacketB(id);
            if (packet != null) {
                return packet;
            }
        }
        return super.buildPacket(id);
    }

    public byte[] buildPacketA(int id) {
        packetBuilderA.setGain((byte) getGain());
        return packetBuilderA.buildPacket24();
    }

    public byte[] buildPacketB(int id) {
        packetBuilderB.setGain((byte) getGain());
        return packetBuilderB.buildPacket24();
    }
}
