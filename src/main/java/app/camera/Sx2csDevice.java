/*
 * Splits an SX-2CS device id into two channel probes, A and B, and starts on channel 0; ids
 * without that prefix get no channels from this constructor.
 */
package app.camera;

import app.imaging.DelegatingProbe;
import app.imaging.Sx2csProbeA;
import app.imaging.Sx2csProbeB;

public class Sx2csDevice extends DelegatingProbe {
    public Sx2csDevice(String deviceId) {
        super(deviceId);
        if (!deviceId.startsWith("SX-2CS ")) {
            return;
        }
        parseSuffix("WXP");
        // The first space in rawConfig marks where A or B is inserted into the id; if it sits at
        // index 6, "SX-2CS 01" becomes "SX-2CSA 01" and "SX-2CSB 01".
        int prefixEnd = this.rawConfig.indexOf(" ");
        String channelAId = deviceId.substring(0, prefixEnd) + "A" + deviceId.substring(prefixEnd);
        String channelBId = deviceId.substring(0, prefixEnd) + "B" + deviceId.substring(prefixEnd);
        this.channelA = new Sx2csProbeA(channelAId);
        this.channelB = new Sx2csProbeB(channelBId);
        selectChannel(0);
    }

    @Override
    public boolean isDualChannel() {
        return true;
    }
}
