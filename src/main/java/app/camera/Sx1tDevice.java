/*
 * Splits an SX-1T config into two channel probes and starts on channel A. It reports no compound
 * mode, always disabled and always reversed.
 */
package app.camera;

import app.imaging.DelegatingProbe;
import app.imaging.Sx1tChannelA;
import app.imaging.Sx1tChannelB;

public class Sx1tDevice extends DelegatingProbe {

    /**
     * 动态探头，指向利用设备参数生成的两个探头
     *
     * @param config 探头型号以及设定的参数
     */
    public Sx1tDevice(String config) {
        super(config);

        // Configs without the SX-1T prefix keep only the base setup and get no channels.
        if (!config.startsWith("SX-1T ")) return;

        parseSuffix("WXP");

        // A channel letter goes before the first space, e.g. "SX-1T p" gives "SX-1TA p" and
        // "SX-1TB p" when rawConfig splits at the same place.
        int sep = rawConfig.indexOf(" ");
        String idA = config.substring(0, sep) + "A" + config.substring(sep);
        String idB = config.substring(0, sep) + "B" + config.substring(sep);

        channelA = new Sx1tChannelA(idA);
        channelB = new Sx1tChannelB(idB);
        selectChannel(0);
    }

    @Override
    public boolean hasCompoundMode() {
        return false;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public boolean isReversed() {
        return true;
    }
}
