/*
 * A per-pixel lookup table for scan conversion: one I32 cell per output pixel, filled by
 * ScanKernels.buildIndexTable or buildSteerTable. A cell holds the source position of the pixel
 * in 1/16 steps, the line in the high 16 bits and the sample in the low 16 bits, or -1 when the
 * pixel lies outside the scanned area.
 */
package com.mimero.render;

import androidx.renderscript.Allocation;
import androidx.renderscript.Element;
import androidx.renderscript.RenderScript;
import androidx.renderscript.Type;

public class ImageBuffer {
    public static final int OUTSIDE = -1;

    private final Allocation allocation;

    private ImageBuffer(Allocation allocation) {
        this.allocation = allocation;
    }

    public static ImageBuffer create(RenderScript rs, int width, int height) {
        return new ImageBuffer(Allocation.createTyped(rs, Type.createXY(rs, Element.I32(rs), width, height)));
    }

    public Allocation getAllocation() {
        return allocation;
    }

    public static int pack(double line, double sample) {
        return ((int) Math.round(line * 16) << 16) | ((int) Math.round(sample * 16) & 0xFFFF);
    }

    public static float lineOf(int cell) {
        return (cell >>> 16) / 16f;
    }

    public static float sampleOf(int cell) {
        return (cell & 0xFFFF) / 16f;
    }
}
