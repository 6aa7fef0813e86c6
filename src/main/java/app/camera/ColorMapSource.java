/*
 * Source of the display colour maps that the image processor loads as one table: 7 x 7 maps of
 * 256 grey levels, each level an R, G, B triple (37632 ints). Map row r sets the gamma (0.7 to
 * 1.3, the middle row is linear) and column c the tint (cool on the left, neutral in the middle,
 * warm on the right), so map 24 is the plain grey ramp.
 */
package app.camera;

public class ColorMapSource {
    public static final int TILES = 7;
    private static ColorMapSource instance;
    private int[] lut;

    public static synchronized ColorMapSource getInstance() {
        if (instance == null) {
            instance = new ColorMapSource();
        }
        return instance;
    }

    /** The table is built once and shared; callers copy from it. */
    public synchronized int[] buildLut() {
        if (lut == null) {
            lut = new int[TILES * TILES * 256 * 3];
            int p = 0;
            for (int row = 0; row < TILES; row++) {
                double gamma = 0.7 + 0.1 * row;
                for (int col = 0; col < TILES; col++) {
                    double tint = (col - TILES / 2) * 0.04;
                    for (int v = 0; v < 256; v++) {
                        double g = 255.0 * Math.pow(v / 255.0, gamma);
                        lut[p++] = clamp(g * (1 + tint));
                        lut[p++] = clamp(g);
                        lut[p++] = clamp(g * (1 - tint));
                    }
                }
            }
        }
        return lut;
    }

    private static int clamp(double v) {
        return (int) Math.max(0, Math.min(255, Math.round(v)));
    }
}
