/*
 * For ids starting with "SX-1C ", sets the WXP protocol, pairs an Sx1cChannelA with a
 * SteeredProbeB, and starts on channel 0.
 */
package app.camera;

import app.imaging.DelegatingProbe;
import app.imaging.SteeredProbeB;
import app.imaging.Sx1cChannelA;

public class Sx1cDevice extends DelegatingProbe {

    public Sx1cDevice(String probeId) {
        super(probeId);

        // Any other id stops right after super(), so no channels are assigned here.
        if (!probeId.startsWith("SX-1C "))
            return;

        parseSuffix("WXP");

        int sep = rawConfig.indexOf(" ");
        String idA = probeId.substring(0, sep) + "A" + probeId.substring(sep);
        String idB = probeId.substring(0, sep) + "B" + probeId.substring(sep);
        channelA = new Sx1cChannelA(idA);
        channelB = new SteeredProbeB(idB);
        selectChannel(0);
    }

    @Override
    public boolean isDualChannel() {
        return true;
    }

}
