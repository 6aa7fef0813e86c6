/*
 * The speckle filter kernel that RenderScriptFilter runs over a frame of unsigned bytes (2D U8
 * allocations of the same size). setIndex chooses the strength: below 0 the frame is copied as it
 * is, 0, 1 and 2 blend the pixel with its 3x3 neighbourhood by a third, two thirds and fully.
 * setDepth chooses the neighbourhood value: 0 the mean, any other value the median, which keeps
 * edges while removing speckle. Edge pixels use the clamped neighbourhood.
 */
package com.mimero.filter;

import androidx.renderscript.Allocation;
import androidx.renderscript.RenderScript;

public class FilterScript {
    private final RenderScript rs;
    private int depth;
    private int index;

    public FilterScript(RenderScript rs) {
        this.rs = rs;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void apply(Allocation in, Allocation out) {
        byte[] src = in.bytes();
        byte[] dst = out.bytes();
        int w = in.getType().getX();
        int h = in.getType().getY();
        if (index < 0) {
            System.arraycopy(src, 0, dst, 0, Math.min(src.length, dst.length));
            return;
        }
        float alpha = Math.min(1f, (index + 1) / 3f);
        int[] win = new int[9];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int n = 0;
                int sum = 0;
                for (int dy = -1; dy <= 1; dy++) {
                    int yy = Math.min(h - 1, Math.max(0, y + dy));
                    for (int dx = -1; dx <= 1; dx++) {
                        int xx = Math.min(w - 1, Math.max(0, x + dx));
                        int v = src[yy * w + xx] & 0xFF;
                        win[n++] = v;
                        sum += v;
                    }
                }
                int smooth;
                if (depth == 0) {
                    smooth = sum / 9;
                } else {
                    java.util.Arrays.sort(win);
                    smooth = win[4];
                }
                int v = src[y * w + x] & 0xFF;
                dst[y * w + x] = (byte) Math.round(v + (smooth - v) * alpha);
            }
        }
    }
}
