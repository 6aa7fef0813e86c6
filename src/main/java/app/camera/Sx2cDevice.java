/*
 * For ids starting with "SX-2C ", sets the WXP code and pairs the WXP steered linear channel
 * (SteeredProbeA) with the WXP convex channel (SteeredProbeB), named by inserting A or B at the
 * first space; it starts on channel 0.
 */
package app.camera;

import app.imaging.DelegatingProbe;
import app.imaging.SteeredProbeA;
import app.imaging.SteeredProbeB;

public class Sx2cDevice extends DelegatingProbe {
    public Sx2cDevice(String deviceId) {
        super(deviceId);
        if (!deviceId.startsWith("SX-2C ")) {
            return;
        }
        parseSuffix("WXP");
        int prefixEnd = deviceId.indexOf(" ");
        channelA = new SteeredProbeA(deviceId.substring(0, prefixEnd) + "A" + deviceId.substring(prefixEnd));
        channelB = new SteeredProbeB(deviceId.substring(0, prefixEnd) + "B" + deviceId.substring(prefixEnd));
        selectChannel(0);
    }

    @Override
    public boolean isDualChannel() {
        return true;
    }
}
