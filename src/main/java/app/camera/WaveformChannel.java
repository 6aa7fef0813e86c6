/*
 * A frame that always reports itself interpolated and gets its spectrum from its probe, which must
 * be an ArrayProbeBase, passing its filtered flag and sampleCount.
 */
package app.camera;

import app.imaging.ArrayProbeBase;
import app.imaging.ScanFrame;

public class WaveformChannel extends ScanFrame
{
    public boolean filtered;
    public int startIndex;
    public int sampleCount;
    public int pointCount;

    @Override
    public boolean isInterpolated()
    {
        return true;
    }

    public float[] getSpectrum()
    {
        return ((ArrayProbeBase) probe).getSamples(filtered, sampleCount);
    }
}
