/*
 * For names starting 'SX-4C ', sets the WXP firmware and creates an SX4CChannelA and a ChannelB,
 * named by inserting A or B at the first space in rawConfig (index 5 turns 'SX-4C 01' into 'SX-4CA
 * 01'). It then selects channel 0; other names keep only the base setup.
 */
package app.camera;

import app.imaging.ChannelB;
import app.imaging.DelegatingProbe;
import app.imaging.SX4CChannelA;

public class SX4CDevice extends DelegatingProbe
{
    public SX4CDevice(String deviceName)
    {
        super(deviceName);

        if(!deviceName.startsWith("SX-4C "))
            return;

        parseSuffix("WXP");

        int index = rawConfig.indexOf(" ");
        String nameA = deviceName.substring(0, index) + "A" + deviceName.substring(index);
        String nameB = deviceName.substring(0, index) + "B" + deviceName.substring(index);

        channelA = new SX4CChannelA(nameA);
        channelB = new ChannelB(nameB);

        selectChannel(0);
    }

    @Override
    public boolean isReversed()
    {
        return true;
    }
}
