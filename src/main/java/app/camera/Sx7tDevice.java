/*
 * For ids starting with "SX-7T ", sets the WXP protocol, pairs an Sx7ChannelA with an
 * Sx7tChannelB, and starts on channel 0.
 */
package app.camera;

import app.imaging.DelegatingProbe;
import app.imaging.Sx7ChannelA;
import app.imaging.Sx7tChannelB;

public class Sx7tDevice extends DelegatingProbe {

    public Sx7tDevice(String probeId) {
        super(probeId);

        if (!probeId.startsWith("SX-7T "))
            return;

        parseSuffix("WXP");

        int sep = rawConfig.indexOf(" ");
        String idA = probeId.substring(0, sep) + "A" + probeId.substring(sep);
        String idB = probeId.substring(0, sep) + "B" + probeId.substring(sep);
        // Both channel ids are built before any channel object exists, so each channel gets its
        // own A- or B-marked id.
        channelA = new Sx7ChannelA(idA);
        channelB = new Sx7tChannelB(idB);
        selectChannel(0);
    }

    @Override
    public boolean isDualChannel() {
        return true;
    }

}
