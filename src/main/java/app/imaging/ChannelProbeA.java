/*
 * Channel A of the UX-2C probe: the convex array, radius 45 mm over 49.9 degrees, 160 lines
 * (the geometry of the UX-1C convex profile).
 */
package app.imaging;

public class ChannelProbeA extends BasicProbe {
    public ChannelProbeA(String sn) {
        super(sn);
        parseSuffix("UXC");
        setGeometry(45.0f, 0.8709193f, false, 0f, 160,
                new int[] {90, 160, 220, 305}, new int[] {9, 16, 22, 31});
        settings.pixelScale = 4.0E7f;
    }
}
