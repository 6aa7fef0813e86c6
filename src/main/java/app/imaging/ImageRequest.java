/*
 * Power Doppler record of the extended colour mode: data holds the box and the unsigned power
 * samples in the same layout as DopplerFrame.FlowData.
 */
package app.imaging;

import app.camera.SpectrumSource;

public class ImageRequest extends SpectrumSource {
    public static class ImageData extends DopplerFrame.FlowData {
    }

    public ImageData data = new ImageData();
    public boolean inverted;

    public ImageRequest() {
        this.mode = MODE_PDI;
    }

    public boolean isFlow() {
        return false;
    }
}
