/*
 * The scan-conversion kernels that ScanConverter and RenderCache run (the app's RenderScript
 * script), done in Java over the allocations. Geometry comes from setGeometry: for each output
 * pixel buildIndexTable finds the line and sample it shows (the inverse of ScanConverter.toPoint)
 * and keeps them in an ImageBuffer table; buildSteerTable does the same for a linear probe steered
 * by setSteerAngle degrees (curved probes keep the unsteered table). renderImage turns a raw
 * B-mode frame (lines of samplesPerLine unsigned bytes) into opaque grey pixels through the
 * 256-entry grey lut, interpolating between lines and samples.
 *
 * The region path draws a colour box over the image: setRegion gives the depth range
 * (depthA..depthB, in samples) and the line range (lineA..lineB) of the box, whose lines the input
 * allocation holds from line lineA on. mapPolarIndex / mapLinearIndex mark the pixels of the box
 * (1 inside, 0 outside) using a table; renderPolar / renderLinear sample the box data into the
 * pixels marked inside the given pixel bounds (mode 0 nearest, 1 bilinear, 2 bilinear then a 3x3
 * mean over marked pixels); polarToBitmap colours unsigned power values through the 128-row
 * curve lut, linearToBitmap colours signed velocities through the two 64-row line luts (lut A
 * for flow towards the probe, lut B away). Pixels without signal stay transparent.
 */
package com.mimero.render;

import androidx.renderscript.Allocation;
import androidx.renderscript.RenderScript;

public class ScanKernels {
    private final RenderScript rs;

    private int outWidth;
    private int outHeight;
    private int lineCount;
    private int samplesPerLine;
    private float radius;
    private float fanAngle;
    private float sampleSpacing;
    private float depthScale;
    private float originX;
    private float originY;
    private int steerAngle;
    private int stride;

    private Allocation rawInput;
    private Allocation lut;
    private Allocation curveLut;
    private Allocation lineLutA;
    private Allocation lineLutB;

    private int regionMinDepth;
    private int regionMaxDepth;
    private int regionFirstLine;
    private int regionLastLine;
    private int regionAngle;
    private int regionSamples;

    private Allocation polarInput;
    private Allocation polarIndex;
    private Allocation polarOutput;
    private Allocation lineInput;
    private Allocation rowOutput;
    private Allocation rowTemp;
    /** The table the last map call used; the render calls read source positions from it. */
    private Allocation regionTable;

    public ScanKernels(RenderScript rs) {
        this.rs = rs;
    }

    public void setOutWidth(int outWidth) {
        this.outWidth = outWidth;
    }

    public void setOutHeight(int outHeight) {
        this.outHeight = outHeight;
    }

    public void setLineCount(int lineCount) {
        this.lineCount = lineCount;
    }

    public void setSamplesPerLine(int samplesPerLine) {
        this.samplesPerLine = samplesPerLine;
    }

    public void setGeometry(int lineCount, int samplesPerLine, float radius, float fanAngle, float sampleSpacing,
                            float depthScale, float originX, float originY) {
        this.lineCount = lineCount;
        this.samplesPerLine = samplesPerLine;
        this.radius = radius;
        this.fanAngle = fanAngle;
        this.sampleSpacing = sampleSpacing;
        this.depthScale = depthScale;
        this.originX = originX;
        this.originY = originY;
    }

    public void setSteerAngle(int steerAngle) {
        this.steerAngle = steerAngle;
    }

    public void setStride(int stride) {
        this.stride = stride;
    }

    public void setRawInput(Allocation rawInput) {
        this.rawInput = rawInput;
    }

    public void setLut(Allocation lut) {
        this.lut = lut;
    }

    public void setCurveLut(Allocation curveLut) {
        this.curveLut = curveLut;
    }

    public void setLineLutA(Allocation lineLutA) {
        this.lineLutA = lineLutA;
    }

    public void setLineLutB(Allocation lineLutB) {
        this.lineLutB = lineLutB;
    }

    public void setPolarInput(Allocation polarInput) {
        this.polarInput = polarInput;
    }

    public void setPolarIndex(Allocation polarIndex) {
        this.polarIndex = polarIndex;
    }

    public void setPolarOutput(Allocation polarOutput) {
        this.polarOutput = polarOutput;
    }

    public void setLineInput(Allocation lineInput) {
        this.lineInput = lineInput;
    }

    public void setRowOutput(Allocation rowOutput) {
        this.rowOutput = rowOutput;
    }

    public void setRowTemp(Allocation rowTemp) {
        this.rowTemp = rowTemp;
    }

    public void setRegion(int depthA, int depthB, int lineA, int lineB, int angle, int samplesPerLine) {
        this.regionMinDepth = Math.min(depthA, depthB);
        this.regionMaxDepth = Math.max(depthA, depthB);
        this.regionFirstLine = Math.min(lineA, lineB);
        this.regionLastLine = Math.max(lineA, lineB);
        this.regionAngle = angle;
        this.regionSamples = samplesPerLine;
    }

    /** Line and sample shown at pixel (x, y) of the unsteered fan, as ScanConverter.toPolar. */
    private int locate(double px, double py) {
        double vx = (px - originX) * sampleSpacing;
        double vy = (py - originY) * sampleSpacing;
        double d = Math.sqrt(vx * vx + vy * vy);
        double r = vy == 0 ? Math.copySign(Math.PI / 2, vx) : Math.atan(vx / vy);
        if (radius < 0) {
            d = -d;
            r = -r;
        }
        double sample = (d - radius) / depthScale;
        double line = (r + fanAngle / 2.0) / (fanAngle / (lineCount - 1.0));
        if (line < 0 || line > lineCount - 1 || sample < 0 || sample > samplesPerLine - 1 || vy * (radius < 0 ? -1 : 1) < 0) {
            return ImageBuffer.OUTSIDE;
        }
        return ImageBuffer.pack(line, sample);
    }

    public void buildIndexTable(Allocation in, Allocation out) {
        int[] table = out.ints();
        for (int y = 0; y < outHeight; y++) {
            for (int x = 0; x < outWidth; x++) {
                table[y * outWidth + x] = locate(x, y);
            }
        }
    }

    public void buildSteerTable(Allocation in, Allocation out) {
        int[] table = out.ints();
        double t = steerAngle / 180.0 * Math.PI;
        boolean straight = radius >= 99999.0;
        for (int y = 0; y < outHeight; y++) {
            for (int x = 0; x < outWidth; x++) {
                if (straight) {
                    // undo the shear of a steered straight line, as ScanConverter.toPolarRotated
                    table[y * outWidth + x] = locate(x + y * Math.tan(t), y / Math.cos(t));
                } else {
                    table[y * outWidth + x] = locate(x, y);
                }
            }
        }
    }

    /** Bilinear read of a frame of unsigned samples; line is relative to the frame's first line. */
    private static float sampleUnsigned(byte[] data, int samples, int lines, float line, float sample) {
        int l0 = (int) line;
        int s0 = (int) sample;
        int l1 = Math.min(l0 + 1, lines - 1);
        int s1 = Math.min(s0 + 1, samples - 1);
        float fl = line - l0;
        float fs = sample - s0;
        float a = (data[l0 * samples + s0] & 0xFF) * (1 - fs) + (data[l0 * samples + s1] & 0xFF) * fs;
        float b = (data[l1 * samples + s0] & 0xFF) * (1 - fs) + (data[l1 * samples + s1] & 0xFF) * fs;
        return a * (1 - fl) + b * fl;
    }

    private static float sampleSigned(byte[] data, int samples, int lines, float line, float sample) {
        int l0 = (int) line;
        int s0 = (int) sample;
        int l1 = Math.min(l0 + 1, lines - 1);
        int s1 = Math.min(s0 + 1, samples - 1);
        float fl = line - l0;
        float fs = sample - s0;
        float a = data[l0 * samples + s0] * (1 - fs) + data[l0 * samples + s1] * fs;
        float b = data[l1 * samples + s0] * (1 - fs) + data[l1 * samples + s1] * fs;
        return a * (1 - fl) + b * fl;
    }

    public void renderImage(Allocation in, Allocation out) {
        int[] table = in.ints();
        int[] pixels = out.ints();
        byte[] raw = rawInput.bytes();
        int[] grey = lut == null ? null : lut.ints();
        for (int i = 0; i < outWidth * outHeight; i++) {
            int cell = table[i];
            if (cell == ImageBuffer.OUTSIDE) {
                pixels[i] = 0xFF000000;
                continue;
            }
            int v = Math.round(sampleUnsigned(raw, samplesPerLine, lineCount, ImageBuffer.lineOf(cell), ImageBuffer.sampleOf(cell)));
            int g = grey == null ? v : Math.max(0, Math.min(255, grey[Math.min(255, v)]));
            pixels[i] = 0xFF000000 | (g << 16) | (g << 8) | g;
        }
    }

    private void clear(Allocation a) {
        if (a.bytes() != null) {
            java.util.Arrays.fill(a.bytes(), (byte) 0);
        } else {
            java.util.Arrays.fill(a.ints(), 0);
        }
    }

    /** Marks the pixels whose source lies in the region box, and keeps the table for rendering. */
    private void mapRegion(Allocation table, Allocation mask) {
        regionTable = table;
        int[] cells = table.ints();
        byte[] marks = mask.bytes();
        int rowStride = stride > 0 ? stride : outWidth;
        for (int y = 0; y < outHeight; y++) {
            for (int x = 0; x < outWidth; x++) {
                int cell = cells[y * outWidth + x];
                boolean inside = false;
                if (cell != ImageBuffer.OUTSIDE) {
                    float line = ImageBuffer.lineOf(cell);
                    float sample = ImageBuffer.sampleOf(cell);
                    inside = line >= regionFirstLine && line <= regionLastLine
                            && sample >= regionMinDepth && sample <= regionMaxDepth;
                }
                marks[y * rowStride + x] = (byte) (inside ? 1 : 0);
            }
        }
    }

    private void renderRegion(Allocation input, Allocation mask, Allocation output, boolean signed,
                              int minX, int maxX, int minY, int maxY, int mode) {
        if (regionTable == null) {
            return;
        }
        int[] cells = regionTable.ints();
        byte[] data = input.bytes();
        byte[] marks = mask.bytes();
        byte[] out = output.bytes();
        int rowStride = stride > 0 ? stride : outWidth;
        int samples = regionSamples > 0 ? regionSamples : samplesPerLine;
        int lines = regionLastLine - regionFirstLine + 1;
        for (int y = Math.max(0, minY); y <= Math.min(outHeight - 1, maxY); y++) {
            for (int x = Math.max(0, minX); x <= Math.min(outWidth - 1, maxX); x++) {
                if (marks[y * rowStride + x] == 0) {
                    continue;
                }
                int cell = cells[y * outWidth + x];
                float line = Math.min(lines - 1, Math.max(0, ImageBuffer.lineOf(cell) - regionFirstLine));
                float sample = Math.min(samples - 1, ImageBuffer.sampleOf(cell));
                float v;
                if (mode == 0) {
                    int idx = Math.round(line) * samples + Math.round(sample);
                    v = signed ? data[idx] : (data[idx] & 0xFF);
                } else {
                    v = signed ? sampleSigned(data, samples, lines, line, sample)
                            : sampleUnsigned(data, samples, lines, line, sample);
                }
                out[y * rowStride + x] = (byte) Math.round(v);
            }
        }
        if (mode == 2) {
            byte[] copy = out.clone();
            for (int y = Math.max(1, minY); y <= Math.min(outHeight - 2, maxY); y++) {
                for (int x = Math.max(1, minX); x <= Math.min(outWidth - 2, maxX); x++) {
                    if (marks[y * rowStride + x] == 0) {
                        continue;
                    }
                    int sum = 0;
                    int n = 0;
                    for (int dy = -1; dy <= 1; dy++) {
                        for (int dx = -1; dx <= 1; dx++) {
                            int j = (y + dy) * rowStride + x + dx;
                            if (marks[j] != 0) {
                                sum += signed ? copy[j] : (copy[j] & 0xFF);
                                n++;
                            }
                        }
                    }
                    out[y * rowStride + x] = (byte) Math.round(sum / (float) n);
                }
            }
        }
    }

    public void preparePolarOutput(Allocation in, Allocation out) {
        clear(out);
    }

    public void mapPolarIndex(Allocation table, Allocation out) {
        mapRegion(table, out);
    }

    public void renderPolar(int minX, int maxX, int minY, int maxY, int mode, int step) {
        renderRegion(polarInput, polarIndex, polarOutput, false, minX, maxX, minY, maxY, mode);
    }

    public void polarToBitmap(Allocation in, Allocation out) {
        byte[] values = in.bytes();
        int[] pixels = out.ints();
        int[] colours = curveLut.ints();
        int rowStride = stride > 0 ? stride : outWidth;
        for (int y = 0; y < outHeight; y++) {
            for (int x = 0; x < outWidth; x++) {
                int v = values[y * rowStride + x] & 0xFF;
                int row = v >> 1;
                pixels[y * outWidth + x] = v == 0 ? 0
                        : 0xFF000000 | (colours[row * 3] << 16) | (colours[row * 3 + 1] << 8) | colours[row * 3 + 2];
            }
        }
    }

    public void resetLinear() {
        regionTable = null;
    }

    public void prepareRowTemp(Allocation in, Allocation out) {
        clear(out);
    }

    public void mapLinearIndex(Allocation table, Allocation out) {
        mapRegion(table, out);
    }

    public void renderLinear(int minX, int maxX, int minY, int maxY, int mode, int step) {
        renderRegion(lineInput, rowOutput, rowTemp, true, minX, maxX, minY, maxY, mode);
    }

    public void linearToBitmap(Allocation in, Allocation out) {
        byte[] values = in.bytes();
        int[] pixels = out.ints();
        int[] towards = lineLutA.ints();
        int[] away = lineLutB.ints();
        int rowStride = stride > 0 ? stride : outWidth;
        for (int y = 0; y < outHeight; y++) {
            for (int x = 0; x < outWidth; x++) {
                int v = values[y * rowStride + x];
                if (v == 0) {
                    pixels[y * outWidth + x] = 0;
                    continue;
                }
                int[] colours = v > 0 ? towards : away;
                int row = Math.min(63, Math.abs(v) >> 1);
                pixels[y * outWidth + x] = 0xFF000000 | (colours[row * 3] << 16) | (colours[row * 3 + 1] << 8) | colours[row * 3 + 2];
            }
        }
    }
}
