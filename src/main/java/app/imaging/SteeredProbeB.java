/*
 * Channel B of the WXP dual probes (SX-1CT, SX-2CT): the convex array, radius 60 mm over 60
 * degrees, 160 lines.
 */
package app.imaging;

public class SteeredProbeB extends BasicProbe {
    public SteeredProbeB(String sn) {
        super(sn);
        parseSuffix("WXP");
        setGeometry(60.0f, 1.0471976f, false, 0f, 160,
                new int[] {90, 160, 200, 240}, new int[] {11, 20, 25, 30});
    }
}
