/*
 * For names starting 'SX-5C ', sets the WXP firmware and creates SX5CChannelA and SX5CChannelB,
 * named by inserting A or B at the first space in rawConfig. It then selects channel 0.
 */
package app.camera;

import app.imaging.BaseScanner;
import app.imaging.DelegatingProbe;
import app.imaging.MultiModeProbe;
import app.imaging.ScanView;
import app.imaging.SX5CChannelA;
import app.imaging.SX5CChannelB;

public class SX5CDevice extends DelegatingProbe
{
    public SX5CDevice(String deviceName)
    {
        super(deviceName);

        if(!deviceName.startsWith("SX-5C "))
            return;

        parseSuffix("WXP");

        int index = rawConfig.indexOf(" ");

        String nameA = deviceName.substring(0, index) + "A" + deviceName.substring(index);
        String nameB = deviceName.substring(0, index) + "B" + deviceName.substring(index);

        channelA = new SX5CChannelA(nameA);
        channelB = new SX5CChannelB(nameB);

        selectChannel(0);
    }

    @Override
    public ScanView createRenderer()
    {
        // The renderer is a fresh MultiModeProbe sharing geometry, line, scan and marker settings
        // with the active probe's renderer, which must be a BaseScanner; its owner is this device.
        MultiModeProbe renderer = new MultiModeProbe();
        BaseScanner activeRenderer = (BaseScanner) activeProbe.createRenderer();

        renderer.frame = activeRenderer.frame;
        renderer.blockShuffler = activeRenderer.blockShuffler;
        renderer.frameProcessor = activeRenderer.frameProcessor;
        renderer.calibration = activeRenderer.calibration;
        renderer.setDisplayTransform(activeRenderer.getDisplayTransform());
        renderer.owner = this;
        renderer.setLineCounts(activeProbe.settings.lineCount, 32);

        return renderer;
    }

    @Override
    public boolean isReversed()
    {
        return true;
    }
}
