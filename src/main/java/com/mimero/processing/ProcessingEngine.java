/*
 * The image-enhancement kernels that RsImageProcessor runs (its RenderScript script), done in
 * Java over the allocations. Full buffers are imageWidth x imageHeight, half buffers half of both,
 * quarter buffers a quarter of the width and half of the height; 8-bit buffers hold grey values.
 * The stages, in RsImageProcessor's order:
 * - pyramid 1..4: the frame and three blurs of it (set by the caller);
 * - runAll: half and quarter copies of the pyramid levels (A, B from levels 1, 2; C, D, E from 3,
 *   4, 1; J, K from 3, 4); processA/B/C/F and processInPlace smooth a buffer with a 3x3 mean
 *   (passCount times for the process calls); stageF/G/H: fine contrast |E - C|, coarse contrast
 *   |C - D| and their mean;
 * - edge: bindEdge makes the detail strength |A - B| plus the quarter contrast and turns it into a
 *   weight 0..256 through the fine curve table (lutFine, 136 points), averaged over kernelSize;
 *   execute scales the weight up into fullResN;
 * - smooth: bindSmooth/runSmoothKernel smooth the half-size level 2 smoothPasses times; execute
 *   writes fullResR = base + (frame - base) * weight, which smooths speckle in flat areas and keeps
 *   edges;
 * - bindBlur: fullResV = blurred + contrast * (fullResR - blurred), a local contrast boost;
 * - applyLevels/bindFinal: fullResW = 255 * (v / 255) ^ (rangeHigh / rangeLow), which lifts the
 *   dark values (rangeLow above rangeHigh).
 * copy and transfer convert between 8-bit and int buffers (transfer clamps to 0..255).
 */
package com.mimero.processing;

import androidx.renderscript.Allocation;
import androidx.renderscript.RenderScript;

public class ProcessingEngine {
    private final RenderScript rs;
    private int tileScale;
    private Allocation colorLut;
    private int imageWidth;
    private int imageHeight;
    private int passCount = 1;
    private int kernelSize = 5;
    private int smoothPasses;
    private float contrast = 1.0f;
    private double rangeLow = 1.0;
    private double rangeHigh = 1.0;
    private final int[] levels = new int[256];

    private Allocation pyramid1, pyramid2, pyramid3, pyramid4;
    private Allocation halfResA, halfResB, quarterResC, quarterResD, quarterResE, quarterResF, quarterResG,
            quarterResH, halfResI, halfResJ, halfResK;
    private Allocation lutCoarse, lutFine, fullResN, halfResO, halfResP, halfResQ;
    private Allocation halfResS, fullResR, fullResU, fullResV, fullResW;
    /** Half-size result of the last edge or smooth kernel, which execute scales up. */
    private Allocation pending;
    private boolean pendingIsSmooth;

    public ProcessingEngine(RenderScript rs) {
        this.rs = rs;
        for (int i = 0; i < 256; i++) {
            levels[i] = i;
        }
    }

    // ---- parameters and buffers
    public void setTileScale(int tileScale) { this.tileScale = tileScale; }
    public void setColorLut(Allocation colorLut) { this.colorLut = colorLut; }
    public void setImageWidth(int imageWidth) { this.imageWidth = imageWidth; }
    public void setImageHeight(int imageHeight) { this.imageHeight = imageHeight; }
    public void setPassCount(int passCount) { this.passCount = passCount; }
    public void setKernelSize(int kernelSize) { this.kernelSize = kernelSize; }
    public void setSmoothPasses(int smoothPasses) { this.smoothPasses = smoothPasses; }
    public void setContrast(float contrast) { this.contrast = contrast; }
    public void setRangeLow(double rangeLow) { this.rangeLow = rangeLow; }
    public void setRangeHigh(double rangeHigh) { this.rangeHigh = rangeHigh; }
    public void setPyramid1(Allocation a) { pyramid1 = a; }
    public void setPyramid2(Allocation a) { pyramid2 = a; }
    public void setPyramid3(Allocation a) { pyramid3 = a; }
    public void setPyramid4(Allocation a) { pyramid4 = a; }
    public void setHalfResA(Allocation a) { halfResA = a; }
    public void setHalfResB(Allocation a) { halfResB = a; }
    public void setQuarterResC(Allocation a) { quarterResC = a; }
    public void setQuarterResD(Allocation a) { quarterResD = a; }
    public void setQuarterResE(Allocation a) { quarterResE = a; }
    public void setQuarterResF(Allocation a) { quarterResF = a; }
    public void setQuarterResG(Allocation a) { quarterResG = a; }
    public void setQuarterResH(Allocation a) { quarterResH = a; }
    public void setHalfResI(Allocation a) { halfResI = a; }
    public void setHalfResJ(Allocation a) { halfResJ = a; }
    public void setHalfResK(Allocation a) { halfResK = a; }
    public void setLutCoarse(Allocation a) { lutCoarse = a; }
    public void setLutFine(Allocation a) { lutFine = a; }
    public void setFullResN(Allocation a) { fullResN = a; }
    public void setHalfResO(Allocation a) { halfResO = a; }
    public void setHalfResP(Allocation a) { halfResP = a; }
    public void setHalfResQ(Allocation a) { halfResQ = a; }
    public void setHalfResS(Allocation a) { halfResS = a; }
    public void setFullResR(Allocation a) { fullResR = a; }
    public void setFullResU(Allocation a) { fullResU = a; }
    public void setFullResV(Allocation a) { fullResV = a; }
    public void setFullResW(Allocation a) { fullResW = a; }

    // ---- element access
    private static int get(Allocation a, int i) {
        return a.ints() != null ? a.ints()[i] : a.bytes()[i] & 0xff;
    }

    private static void put(Allocation a, int i, int v) {
        if (a.ints() != null) {
            a.ints()[i] = v;
        } else {
            a.bytes()[i] = (byte) Math.max(0, Math.min(255, v));
        }
    }

    private static int w(Allocation a) { return a.getType().getX(); }
    private static int h(Allocation a) { return Math.max(1, a.getType().getY()); }

    public void copy(Allocation in, Allocation out) {
        int n = Math.min(in.getCount(), out.getCount());
        for (int i = 0; i < n; i++) {
            put(out, i, get(in, i));
        }
    }

    public void transfer(Allocation in, Allocation out) {
        int n = Math.min(in.getCount(), out.getCount());
        for (int i = 0; i < n; i++) {
            put(out, i, Math.max(0, Math.min(255, get(in, i))));
        }
    }

    /** Block mean of src into the smaller dst. */
    private static void down(Allocation src, Allocation dst) {
        int sw = w(src), sh = h(src), dw = w(dst), dh = h(dst);
        if (dw == 0 || dh == 0 || sw == 0) return;
        for (int y = 0; y < dh; y++) {
            int y0 = y * sh / dh, y1 = Math.max(y0 + 1, (y + 1) * sh / dh);
            for (int x = 0; x < dw; x++) {
                int x0 = x * sw / dw, x1 = Math.max(x0 + 1, (x + 1) * sw / dw);
                long sum = 0;
                int count = 0;
                for (int yy = y0; yy < y1 && yy < sh; yy++) {
                    for (int xx = x0; xx < x1 && xx < sw; xx++) {
                        sum += get(src, yy * sw + xx);
                        count++;
                    }
                }
                put(dst, y * dw + x, count == 0 ? 0 : (int) (sum / count));
            }
        }
    }

    /** Bilinear value of the small buffer src at the position of full-size pixel (x, y). */
    private static float up(Allocation src, int x, int y, int fw, int fh) {
        int sw = w(src), sh = h(src);
        float fx = Math.max(0, Math.min(sw - 1, (x + 0.5f) * sw / fw - 0.5f));
        float fy = Math.max(0, Math.min(sh - 1, (y + 0.5f) * sh / fh - 0.5f));
        int x0 = (int) fx, y0 = (int) fy;
        int x1 = Math.min(sw - 1, x0 + 1), y1 = Math.min(sh - 1, y0 + 1);
        float ax = fx - x0, ay = fy - y0;
        float top = get(src, y0 * sw + x0) * (1 - ax) + get(src, y0 * sw + x1) * ax;
        float bottom = get(src, y1 * sw + x0) * (1 - ax) + get(src, y1 * sw + x1) * ax;
        return top * (1 - ay) + bottom * ay;
    }

    /** Mean over a (2r+1) square, clamped at the edges; in and out may be the same buffer. */
    private static void box(Allocation in, Allocation out, int r) {
        int bw = w(in), bh = h(in);
        int[] tmp = new int[bw * bh];
        for (int i = 0; i < tmp.length; i++) tmp[i] = get(in, i);
        int[] row = new int[bw * bh];
        for (int y = 0; y < bh; y++) {
            for (int x = 0; x < bw; x++) {
                long s = 0; int c = 0;
                for (int k = Math.max(0, x - r); k <= Math.min(bw - 1, x + r); k++) { s += tmp[y * bw + k]; c++; }
                row[y * bw + x] = (int) (s / c);
            }
        }
        for (int y = 0; y < bh; y++) {
            for (int x = 0; x < bw; x++) {
                long s = 0; int c = 0;
                for (int k = Math.max(0, y - r); k <= Math.min(bh - 1, y + r); k++) { s += row[k * bw + x]; c++; }
                put(out, y * bw + x, (int) (s / c));
            }
        }
    }

    private void absDiff(Allocation a, Allocation b, Allocation out) {
        int n = Math.min(out.getCount(), Math.min(a.getCount(), b.getCount()));
        for (int i = 0; i < n; i++) put(out, i, Math.abs(get(a, i) - get(b, i)));
    }

    // ---- filter chain
    public void runAll() {
        down(pyramid1, halfResA);
        down(pyramid2, halfResB);
        down(pyramid3, quarterResC);
        down(pyramid4, quarterResD);
        down(pyramid1, quarterResE);
        down(pyramid3, halfResJ);
        down(pyramid4, halfResK);
    }

    private void smoothPassCount(Allocation in, Allocation out) {
        box(in, out, 1);
        for (int i = 1; i < passCount; i++) box(out, out, 1);
    }

    public void processA(Allocation in, Allocation out) { smoothPassCount(in, out); }
    public void processB(Allocation in, Allocation out) { smoothPassCount(in, out); }
    public void processC(Allocation in, Allocation out) { smoothPassCount(in, out); }
    public void processF(Allocation in, Allocation out) { smoothPassCount(in, out); }
    public void processInPlace(Allocation in, Allocation out) { box(in, out, 1); }

    public void stageF() { absDiff(quarterResE, quarterResC, quarterResF); }
    public void stageG() { absDiff(quarterResC, quarterResD, quarterResG); }
    public void stageH() {
        int n = quarterResH.getCount();
        for (int i = 0; i < n; i++) put(quarterResH, i, (get(quarterResF, i) + get(quarterResG, i)) / 2);
    }

    // ---- edge weight
    public void bindEdge(Allocation detail, Allocation weight) {
        absDiff(halfResA, halfResB, detail);
        int dw = w(detail), dh = h(detail);
        for (int y = 0; y < dh; y++) {
            for (int x = 0; x < dw; x++) {
                int i = y * dw + x;
                int strength = get(detail, i) + (int) up(quarterResH, x, y, dw, dh);
                put(detail, i, strength);
                int idx = Math.max(0, Math.min(135, strength * 135 / 64));
                put(weight, i, Math.max(0, Math.min(256, get(lutFine, idx))));
            }
        }
        pending = weight;
        pendingIsSmooth = false;
    }

    public void runEdgeKernel() {
        int r = Math.max(1, kernelSize / 2);
        box(halfResO, halfResP, r);
        copy(halfResP, halfResQ);
        pending = halfResQ;
        pendingIsSmooth = false;
    }

    // ---- speckle smoothing
    public void bindSmooth(Allocation in, Allocation out) {
        copy(in, out);
        pending = out;
        pendingIsSmooth = true;
    }

    public void runSmoothKernel() {
        for (int i = 0; i < smoothPasses; i++) box(halfResS, halfResS, 1);
        pending = halfResS;
        pendingIsSmooth = true;
    }

    /** Scales the last kernel's half-size result up into out (see the class comment). */
    public void execute(Allocation in, Allocation out) {
        if (pending == null) return;
        int fw = w(out), fh = h(out);
        for (int y = 0; y < fh; y++) {
            for (int x = 0; x < fw; x++) {
                int i = y * fw + x;
                float v = up(pending, x, y, fw, fh);
                if (pendingIsSmooth) {
                    float weight = fullResN == null ? 1f : Math.max(0, Math.min(256, get(fullResN, i))) / 256f;
                    float frame = get(pyramid1, i);
                    v = v + (frame - v) * weight;
                }
                put(out, i, Math.round(v));
            }
        }
    }

    // ---- contrast and levels
    public void bindBlur(Allocation in, Allocation out) {
        int n = Math.min(out.getCount(), Math.min(in.getCount(), fullResU.getCount()));
        for (int i = 0; i < n; i++) {
            int blurred = get(fullResU, i);
            put(out, i, Math.round(blurred + contrast * (get(in, i) - blurred)));
        }
    }

    public void applyLevels() {
        double exponent = rangeLow > 0 ? rangeHigh / rangeLow : 1.0;
        for (int i = 0; i < 256; i++) {
            levels[i] = (int) Math.round(255.0 * Math.pow(i / 255.0, exponent));
        }
    }

    public void bindFinal(Allocation in, Allocation out) {
        int n = Math.min(in.getCount(), out.getCount());
        for (int i = 0; i < n; i++) {
            put(out, i, levels[Math.max(0, Math.min(255, get(in, i)))]);
        }
    }
}
