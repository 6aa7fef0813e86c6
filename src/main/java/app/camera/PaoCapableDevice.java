/*
 * A probe that carries a PAO on/off flag in its name. It renders through a MarkedLineSource built
 * from its own factory methods, with this device as owner.
 */
package app.camera;

import app.imaging.BasicProbe;
import app.imaging.MarkedLineSource;
import app.imaging.ScanView;

public class PaoCapableDevice extends BasicProbe
{
    public boolean paoEnabled = false;

    public PaoCapableDevice(String deviceName)
    {
        super(deviceName);
    }

    @Override
    public ScanView createRenderer()
    {
        MarkedLineSource renderer = new MarkedLineSource();
        renderer.frame = getScanLineBuffer();
        renderer.frameProcessor = getFrameProcessor();
        renderer.blockShuffler = getBlockShuffler();
        renderer.calibration = getCalibration();
        renderer.owner = this;
        renderer.setDisplayTransform(getDisplayTransform());
        return renderer;
    }

    @Override
    public String getName()
    {
        // With base name X this gives X_PAON or X_PAOFF, so the two states report different names.
        return super.getName() + (paoEnabled ? "_PAON" : "_PAOFF");
    }

    public void setPaoEnabled(boolean enabled)
    {
        paoEnabled = enabled;
    }
}
