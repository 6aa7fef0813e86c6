/*
 * For ids starting with "SX-7L ", sets the WXP protocol, pairs an Sx7ChannelA with an
 * Sx7lChannelB, and starts on channel 0.
 */
package app.camera;

import app.imaging.DelegatingProbe;
import app.imaging.Sx7ChannelA;
import app.imaging.Sx7lChannelB;

public class Sx7lDevice extends DelegatingProbe {

    public Sx7lDevice(String probeId) {
        super(probeId);

        if (!probeId.startsWith("SX-7L "))
            return;

        parseSuffix("WXP");

        int sep = rawConfig.indexOf(" ");
        // If deviceName and probeId share the space position, "SX-7L 01" becomes "SX-7LA 01" and
        // "SX-7LB 01".
        String idA = probeId.substring(0, sep) + "A" + probeId.substring(sep);
        String idB = probeId.substring(0, sep) + "B" + probeId.substring(sep);
        channelA = new Sx7ChannelA(idA);
        channelB = new Sx7lChannelB(idB);
        selectChannel(0);
    }

    @Override
    public boolean isDualChannel() {
        return true;
    }

}
