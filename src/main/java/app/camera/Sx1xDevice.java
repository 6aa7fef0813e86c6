/*
 * Builds a biplane probe from an SX-1X config by deriving two channel configs and starting on
 * channel A; it always reports reversed.
 */
package app.camera;

import app.imaging.DelegatingProbe;
import app.imaging.Sx1xChannelA;
import app.imaging.Sx1xChannelB;

public class Sx1xDevice extends DelegatingProbe {

    /**
     * 双平面探头，指向两个探头
     *
     * @param config 探头型号以及设定的参数
     */
    public Sx1xDevice(String config) {
        super(config);
        if (!config.startsWith("SX-1X ")) return;

        parseSuffix("WXP");

        int sep = rawConfig.indexOf(" ");
        // As in Sx1tDevice, A or B goes before the first space, e.g. "SX-1X p" gives "SX-1XA p"
        // and "SX-1XB p".
        String idA = config.substring(0, sep) + "A" + config.substring(sep);
        String idB = config.substring(0, sep) + "B" + config.substring(sep);

        channelA = new Sx1xChannelA(idA);
        channelB = new Sx1xChannelB(idB);
        selectChannel(0);
    }

    @Override
    public boolean isBiplane() {
        return true;
    }

    @Override
    public boolean isReversed() {
        return true;
    }
}
