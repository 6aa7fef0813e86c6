/*
 * Stand-in for MNN's MNNImageProcess (com.taobao.android.mnn), which is not served. It keeps the
 * minified names the code calls: b_2.a(bitmap, tensor, config, matrix) convertBitmap; b_2.a_2 the
 * config (a mean, b normal, c destination format, d source format); b_2.c_2 the pixel formats.
 * convertBitmap does the real work: each destination pixel (x, y) of the NCHW tensor is mapped
 * through the matrix to a bitmap pixel, and every channel is stored as (value - mean) * normal.
 */
package com.taobao.android.mnn;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;

public class b_2 {

    /** Pixel formats. */
    public enum c_2 {
        RGBA(0), RGB(1), BGR(2), GRAY(3), BGRA(4), YUV_420(10), YUV_NV21(11);

        public final int a;

        c_2(int type) {
            a = type;
        }
    }

    /** Image process config. */
    public static class a_2 {
        public float[] a = {0f, 0f, 0f, 0f};
        public float[] b = {1f, 1f, 1f, 1f};
        public c_2 c = c_2.BGR;
        public c_2 d = c_2.RGBA;
    }

    /** convertBitmap: fills the tensor from the bitmap; the matrix maps tensor to bitmap pixels. */
    public static boolean a(Bitmap bitmap, com.taobao.android.mnn.c_2.c_3.a_2 tensor, a_2 config, Matrix matrix) {
        if (bitmap == null || tensor == null || config == null) {
            return false;
        }
        int[] dims = tensor.shape();
        if (dims.length < 4) {
            return false;
        }
        int channels = dims[1];
        int height = dims[2];
        int width = dims[3];
        float[] out = tensor.raw();
        float[] pt = new float[2];
        Matrix m = matrix == null ? new Matrix() : matrix;
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pt[0] = x;
                pt[1] = y;
                m.mapPoints(pt);
                int sx = Math.min(Math.max((int) pt[0], 0), bw - 1);
                int sy = Math.min(Math.max((int) pt[1], 0), bh - 1);
                int p = bitmap.getPixel(sx, sy);
                float[] px = pixel(p, config.c);
                for (int c = 0; c < channels && c < px.length; c++) {
                    float mean = c < config.a.length ? config.a[c] : 0f;
                    float norm = c < config.b.length ? config.b[c] : 1f;
                    out[(c * height + y) * width + x] = (px[c] - mean) * norm;
                }
            }
        }
        return true;
    }

    private static float[] pixel(int p, c_2 format) {
        float r = Color.red(p), g = Color.green(p), b = Color.blue(p), a = Color.alpha(p);
        switch (format) {
            case BGR:
                return new float[]{b, g, r};
            case BGRA:
                return new float[]{b, g, r, a};
            case RGB:
                return new float[]{r, g, b};
            case GRAY:
                return new float[]{0.299f * r + 0.587f * g + 0.114f * b};
            default:
                return new float[]{r, g, b, a};
        }
    }
}
