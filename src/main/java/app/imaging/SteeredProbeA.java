/*
 * Channel A of the WXP dual probes (SX-1CT, SX-2CT): the steered linear array, 160 lines over a
 * 33.6 mm aperture. It has its own selection among its steering presets: selectChannel picks the
 * steering row (0..3) and sets the steering index the packets use; copies restore it from
 * currentIndex.
 */
package app.imaging;

public class SteeredProbeA extends BasicProbe implements CompoundProbe {
    /** Raw argument of the last selectChannel call. */
    public int currentIndex;

    public SteeredProbeA(String sn) {
        super(sn);
        parseSuffix("WXP");
        setGeometry(1e5f, ImagingProbe.computeTilt(33.6f), true, 33.6f, 160,
                new int[] {20, 30, 40, 60}, new int[] {3, 4, 5, 8});
        steering.count = 3;
        float[][] angles = {{6f, 15f, 25f}, {10f, 20f, 30f}, {10f, 25f, 35f}, {10f, 25f, 40f}};
        for (int i = 0; i < 4; i++) {
            System.arraycopy(angles[i], 0, steering.angles[i], 0, 3);
        }
        steering.minAngle = 7.5f;
        steering.maxAngle = 10.0f;
        scanParams.angleCount = 3;
        scanParams.angles[0] = 0;
        scanParams.angles[1] = -7;
        scanParams.angles[2] = 7;
        selectChannel(0);
    }

    public void selectChannel(int i) {
        currentIndex = i;
        int row = Math.max(0, Math.min(3, i));
        steering.selected = row;
        setSteeringIndex(row);
    }

    /** Compounding uses the three angles 0, -7 and 7; off, only the straight frame. */
    @Override
    public void setCompound(boolean enabled) {
        scanParams.angleCount = enabled ? 3 : 1;
    }

    @Override
    public boolean isSteerable() {
        return true;
    }
}
