/*
 * Channel B of the UX-2C probe: the phased array, 68 degrees wide from a point source, 128 lines
 * (the geometry of the UX-1C phased profile).
 */
package app.imaging;

public class ChannelProbeB extends BasicProbe {
    public ChannelProbeB(String sn) {
        super(sn);
        parseSuffix("UXC");
        setGeometry(0.0f, 1.1868238f, false, 0f, 128,
                new int[] {90, 120, 140, 160}, new int[] {9, 12, 14, 16});
        settings.pixelScale = 4.0E7f;
    }

    @Override
    public boolean isPhasedArray() {
        return true;
    }
}
