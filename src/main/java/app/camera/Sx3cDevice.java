/*
 * Splits an SX-3C device id into Sx3cProbeA and Sx3cProbeB channels and selects channel 0; ids
 * without that prefix get no channels from this constructor.
 */
package app.camera;

import app.imaging.DelegatingProbe;
import app.imaging.Sx3cProbeA;
import app.imaging.Sx3cProbeB;

public class Sx3cDevice extends DelegatingProbe {
    public Sx3cDevice(String deviceId) {
        super(deviceId);
        if (!deviceId.startsWith("SX-3C ")) {
            return;
        }
        parseSuffix("WXP");
        // If rawConfig's first space is at index 5, "SX-3C 01" becomes "SX-3CA 01" and "SX-3CB
        // 01".
        int prefixEnd = this.rawConfig.indexOf(" ");
        String channelAId = deviceId.substring(0, prefixEnd) + "A" + deviceId.substring(prefixEnd);
        String channelBId = deviceId.substring(0, prefixEnd) + "B" + deviceId.substring(prefixEnd);
        this.channelA = new Sx3cProbeA(channelAId);
        this.channelB = new Sx3cProbeB(channelBId);
        selectChannel(0);
    }

    @Override
    public boolean isDualChannel() {
        return true;
    }
}
