/*
 * Builds the SX-1CSS two-channel probe with its own A and B channel types, in the same way as the
 * other device classes. It also reports a split link and returns a renderer whose streaming
 * session is aimed at a fixed host.
 */
package app.camera;

import app.imaging.DelegatingProbe;
import app.imaging.ScanView;
import app.imaging.MultiModeProbe;
import app.imaging.Sx1cssChannelA;
import app.imaging.Sx1cssChannelB;

public class Sx1cssDevice extends DelegatingProbe {

    public Sx1cssDevice(String probeId) {
        super(probeId);

        if (!probeId.startsWith("SX-1CSS "))
            return;

        parseSuffix("WXP");

        int sep = rawConfig.indexOf(" ");
        String idA = probeId.substring(0, sep) + "A" + probeId.substring(sep);
        String idB = probeId.substring(0, sep) + "B" + probeId.substring(sep);
        channelA = new Sx1cssChannelA(idA);
        channelB = new Sx1cssChannelB(idB);
        selectChannel(0);
    }

    @Override
    public boolean isDualChannel() {
        return true;
    }

    @Override
    public boolean isBiplane() {
        return true;
    }

    /**
     * Points the renderer's streaming session at the device's fixed address.
     */
    @Override
    public ScanView createRenderer() {
        // The superclass renderer is a MultiModeProbe; isBiplane() being true, it carries an
        // NtStreamingSession.
        MultiModeProbe probe = (MultiModeProbe) super.createRenderer();
        NtStreamingSession sess = probe.streamingSession;
        // The session is changed in place, so the object returned is the one
        // super.createRenderer() built.
        sess.setHost(ProbeHosts.altHost());
        return probe;
    }

}
