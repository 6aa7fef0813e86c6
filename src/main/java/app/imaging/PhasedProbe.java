/*
 * Model ST-1C, the WTP family: a phased array, 90 degrees wide from a point source, 128 lines.
 */
package app.imaging;

public class PhasedProbe extends BasicProbe {
    public PhasedProbe(String name) {
        super(name);
        parseSuffix("WTP");
        setGeometry(0.0f, 1.5707964f, false, 0f, 128,
                new int[] {90, 120, 140, 160}, new int[] {9, 12, 14, 16});
    }

    @Override
    public boolean isPhased() {
        return true;
    }

    @Override
    public boolean isPhasedArray() {
        return true;
    }
}
