/*
 * For ids starting with "SX-5H ", sets the WXP protocol, builds an Sx5hChannelA and an
 * Sx7lChannelB, and starts on channel 0.
 */
package app.camera;

import app.imaging.DelegatingProbe;
import app.imaging.Sx5hChannelA;
import app.imaging.Sx7lChannelB;

public class Sx5hDevice extends DelegatingProbe {

    public Sx5hDevice(String probeId) {
        super(probeId);

        if (!probeId.startsWith("SX-5H "))
            return;

        parseSuffix("WXP");

        // The space position comes from deviceName but cuts probeId, inserting A or B just before
        // it.
        int sep = rawConfig.indexOf(" ");
        String idA = probeId.substring(0, sep) + "A" + probeId.substring(sep);
        String idB = probeId.substring(0, sep) + "B" + probeId.substring(sep);
        channelA = new Sx5hChannelA(idA);
        channelB = new Sx7lChannelB(idB);
        selectChannel(0);
    }

    @Override
    public boolean isDualChannel() {
        return true;
    }

}
