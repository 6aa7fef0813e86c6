/*
 * For ids starting with "SX-7C ", sets the WXP protocol, builds the A and B channels from ids
 * derived from probeId, and starts on channel 0.
 */
package app.camera;

import app.imaging.DelegatingProbe;
import app.imaging.Sx7ChannelA;
import app.imaging.Sx7cChannelB;

public class Sx7cDevice extends DelegatingProbe {

    public Sx7cDevice(String probeId) {
        super(probeId);

        if (!probeId.startsWith("SX-7C "))
            return;

        parseSuffix("WXP");

        int sep = rawConfig.indexOf(" ");
        String idA = probeId.substring(0, sep) + "A" + probeId.substring(sep);
        String idB = probeId.substring(0, sep) + "B" + probeId.substring(sep);
        channelA = new Sx7ChannelA(idA);
        channelB = new Sx7cChannelB(idB);
        selectChannel(0);
    }

    /**
     * Reports two channels even when the prefix did not match and this constructor built none.
     */
    @Override
    public boolean isDualChannel() {
        return true;
    }

}
