/*
 * Wraps two probe channels under one SX-8CX name and builds a scan control channel that streams
 * frames while borrowing image settings from the active channel's renderer. The constructor
 * creates both channels only for names beginning with "SX-8CX " and then selects channel 0, and
 * createRenderer relies on the activeProbe that this selection sets.
 */
package app.imaging;

import app.camera.FrameAssembler;
import app.camera.NtStreamingSession;
import app.camera.ScanControlChannel;

public class SX8CXProbe extends DelegatingProbe {
    public SX8CXProbe(String name) {
        super(name);
        if (name.startsWith("SX-8CX ")) {
            parseSuffix("WXP");
            // Channel names insert A or B before the first space, whose position is taken from
            // rawConfig; at index 6, "SX-8CX 1" becomes "SX-8CXA 1" and "SX-8CXB 1".
            int space = this.rawConfig.indexOf(" ");
            String nameA = name.substring(0, space) + "A" + name.substring(space);
            String nameB = name.substring(0, space) + "B" + name.substring(space);
            this.channelA = new ProbeChannel(nameA);
            this.channelB = new ProbeChannelAlt(nameB);
            selectChannel(0);
        }
    }

    @Override
    public boolean isBiplane() {
        return true;
    }

    @Override
    public ScanView createRenderer() {
        ScanControlChannel scanControlChannel = new ScanControlChannel();
        // isBiplane always returns true here, so the streaming session and its
        // FrameAssembler are always attached.
        if (isBiplane()) {
            NtStreamingSession ntStreamingSession = new NtStreamingSession(scanControlChannel);
            ntStreamingSession.attachAssembler(new FrameAssembler());
            scanControlChannel.setStreamingSession(ntStreamingSession);
        }
        // The active channel's renderer must be a BaseScanner or the cast throws; its frame,
        // settings and layout are shared with the control channel.
        BaseScanner imageBase = (BaseScanner) this.activeProbe.createRenderer();
        scanControlChannel.frame = imageBase.frame;
        scanControlChannel.blockShuffler = imageBase.blockShuffler;
        scanControlChannel.frameProcessor = imageBase.frameProcessor;
        scanControlChannel.calibration = imageBase.calibration;
        scanControlChannel.setDisplayTransform(imageBase.getDisplayTransform());
        scanControlChannel.owner = this;
        // Depth starts at half the active channel's line count, for example 64 for 128 lines.
        scanControlChannel.setDepth(this.activeProbe.settings.lineCount / 2);
        scanControlChannel.setLineCounts(this.activeProbe.settings.lineCount, 32);
        return scanControlChannel;
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public boolean isLinear() {
        return true;
    }
}
