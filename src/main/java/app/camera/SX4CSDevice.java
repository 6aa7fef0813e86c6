/*
 * For names starting 'SX-4CS ', sets the WXP firmware and creates an SXSChannelA and a ChannelB,
 * named by inserting A or B at the first space in rawConfig (index 6 turns 'SX-4CS 01' into
 * 'SX-4CSA 01'). It then selects channel 0.
 */
package app.camera;

import app.imaging.ChannelB;
import app.imaging.DelegatingProbe;
import app.imaging.SXSChannelA;

public class SX4CSDevice extends DelegatingProbe
{
    public SX4CSDevice(String deviceName)
    {
        super(deviceName);

        if(!deviceName.startsWith("SX-4CS "))
            return;

        parseSuffix("WXP");

        int index = rawConfig.indexOf(" ");
        String nameA = deviceName.substring(0, index) + "A" + deviceName.substring(index);
        String nameB = deviceName.substring(0, index) + "B" + deviceName.substring(index);

        channelA = new SXSChannelA(nameA);
        channelB = new ChannelB(nameB);

        selectChannel(0);
    }

    @Override
    public boolean isReversed()
    {
        return true;
    }
}
