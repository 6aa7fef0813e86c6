/*
 * Bitmap helpers for the measuring tools: crop cuts a width x height region whose top-left corner
 * is (x, y), moved inside the source where it would reach past an edge (a source smaller than the
 * region gives the whole source). Returns null for a null or recycled source. toGrayBytes gives
 * one luminance byte per pixel, row by row, the input the native measuring code takes.
 */
package utils;

import android.graphics.Bitmap;

public final class BitmapUtil {
    private BitmapUtil() {
    }

    public static Bitmap crop(Bitmap src, int x, int y, int width, int height) {
        if (src == null || src.isRecycled()) {
            return null;
        }
        int w = Math.min(width, src.getWidth());
        int h = Math.min(height, src.getHeight());
        int left = Math.max(0, Math.min(x, src.getWidth() - w));
        int top = Math.max(0, Math.min(y, src.getHeight() - h));
        return Bitmap.createBitmap(src, left, top, w, h);
    }

    public static byte[] toGrayBytes(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return new byte[0];
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        byte[] gray = new byte[w * h];
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            int r = (c >> 16) & 0xFF;
            int g = (c >> 8) & 0xFF;
            int b = c & 0xFF;
            gray[i] = (byte) ((r * 299 + g * 587 + b * 114) / 1000);
        }
        return gray;
    }
}
