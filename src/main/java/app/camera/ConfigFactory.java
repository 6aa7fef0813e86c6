/*
 * Builds the 256-entry grey lookup tables that probe profiles put into settings.lookupTable: each
 * entry is the displayed grey level (0..255) for a raw sample value of the same index. One shared
 * instance.
 */
package app.camera;

public class ConfigFactory {
    private static final ConfigFactory INSTANCE = new ConfigFactory();

    public static ConfigFactory getInstance() {
        return INSTANCE;
    }

    /**
     * A gamma curve: entry i is 255 * (i / 255)^gamma, rounded. Gamma 1 keeps the raw value, above
     * 1 darkens the low and middle greys.
     */
    public int[] buildLookupTable(float gamma) {
        int[] table = new int[256];
        for (int i = 0; i < 256; i++) {
            table[i] = clamp(Math.round((float) (255.0 * Math.pow(i / 255.0, gamma))));
        }
        return table;
    }

    /**
     * A two-segment line over x = i / 255: offset + gain * x up to the knee, then rising with
     * slope from the value at the knee; the result is clamped to 0..1 and scaled to 0..255.
     */
    public int[] createLookup(double offset, double gain, double knee, double slope) {
        int[] table = new int[256];
        for (int i = 0; i < 256; i++) {
            double x = i / 255.0;
            double y = x < knee ? offset + gain * x : offset + gain * knee + slope * (x - knee);
            table[i] = clamp((int) Math.round(Math.max(0.0, Math.min(1.0, y)) * 255.0));
        }
        return table;
    }

    /**
     * A linear table quantised in steps of the given width: entry i is i rounded down to a multiple
     * of step, so step 4 gives 64 grey levels (0, 4, 8 ... 252); a step below 1 counts as 1.
     */
    public int[] stepTable(int step) {
        int width = Math.max(1, step);
        int[] table = new int[256];
        for (int i = 0; i < 256; i++) {
            table[i] = clamp(i / width * width);
        }
        return table;
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }
}
