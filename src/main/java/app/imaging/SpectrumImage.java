/*
 * Draws a PW spectrum as a bitmap: the samples are columns of `bins` velocity bins (zero velocity
 * in the middle bin, as the device sends them), one column a line of time. getBitmap shifts the
 * zero line to baseLine quarters of the height from the top (2 = centred), wrapping the bins as
 * a spectrum display does, and colours each power value grey.
 */
package app.imaging;

import android.graphics.Bitmap;

public class SpectrumImage {
    public static Bitmap render(byte[] samples, int bins, int baseLine) {
        if (bins <= 0) {
            bins = 128;
        }
        int columns = samples == null ? 0 : samples.length / bins;
        if (columns == 0) {
            return Bitmap.createBitmap(1, bins, Bitmap.Config.ARGB_8888);
        }
        int[] pixels = new int[columns * bins];
        int shift = (baseLine - 2) * bins / 4;
        for (int x = 0; x < columns; x++) {
            for (int y = 0; y < bins; y++) {
                int bin = ((y - shift) % bins + bins) % bins;
                int v = samples[x * bins + bin] & 0xff;
                pixels[y * columns + x] = 0xff000000 | (v << 16) | (v << 8) | v;
            }
        }
        return Bitmap.createBitmap(pixels, columns, bins, Bitmap.Config.ARGB_8888);
    }
}
