/*
 * For ids starting with "SX-1CS ", sets the WXP protocol, pairs an Sx1csChannelA with a
 * SteeredProbeB, and starts on channel 0.
 */
package app.camera;

import app.imaging.DelegatingProbe;
import app.imaging.SteeredProbeB;
import app.imaging.Sx1csChannelA;

public class Sx1csDevice extends DelegatingProbe {

    public Sx1csDevice(String probeId) {
        super(probeId);

        if (!probeId.startsWith("SX-1CS "))
            return;

        parseSuffix("WXP");

        // If deviceName has no space, sep is -1 and substring throws
        // StringIndexOutOfBoundsException.
        int sep = rawConfig.indexOf(" ");
        String idA = probeId.substring(0, sep) + "A" + probeId.substring(sep);
        String idB = probeId.substring(0, sep) + "B" + probeId.substring(sep);
        channelA = new Sx1csChannelA(idA);
        channelB = new SteeredProbeB(idB);
        selectChannel(0);
    }

    @Override
    public boolean isDualChannel() {
        return true;
    }

}
