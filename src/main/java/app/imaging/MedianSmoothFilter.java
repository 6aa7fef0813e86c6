/*
 * Mirrors a tuning's line geometry end to end and cleans each frame in two steps: a five-point
 * median pass over the first 16 lines, then a persistence mask that zeroes samples not significant
 * in at least three of the last five frames. Line positions, curve endpoints and curve points all
 * pass through flipLine on the way into and out of ColorTuning, so the parent works in unflipped
 * indices while callers see mirrored ones. medianFilter feeds bufferA and medianFilterInt feeds
 * bufferB, so each variant keeps its own history, advanced once per call. Steering is pinned to 0,
 * and the value is capped at 2 in stages 2 and 3.
 */
package app.imaging;

public class MedianSmoothFilter extends ColorTuning {
    // History of significance masks for the last five frames, one buffer per filter variant.
    public byte[][] bufferA = new byte[5][16384];
    public byte[][] bufferB = new byte[5][16384];

    @Override
    public int getLinePos() {
        // flipLine is its own inverse, so reading here undoes the flip applied in setLinePos; with
        // 128 lines, setLinePos(10) stores 117 in the parent and getLinePos returns 10 again.
        return flipLine(super.getLinePos());
    }

    @Override
    public void setLinePos(int line) {
        super.setLinePos(flipLine(line));
    }

    @Override
    public void setSteerIndex(int steer) {
        // The requested index is ignored; steering always stays at 0.
        super.setSteerIndex(0);
    }

    // Median over a small neighbourhood, choosing the median on the side of the dominant sign.
    @Override
    public byte[] medianFilter(byte[] data, int sampleOffset, int startIdx, int stopIdx) {
        // filtered receives the output while newData is the snapshot the windows read from, so
        // filtered values never feed into neighbouring windows of the same pass.
        byte[] filtered = new byte[data.length];
        System.arraycopy(data, 0, filtered, 0, data.length);
        byte[] newData = new byte[data.length];
        // Writes use this pitch, while reads use a fixed stride of 512 per line.
        int pitch = owner.settings.sampleCount;
        // Runs a single pass, and the snapshot at the top of the loop is what that pass reads.
        for (int d = 0; d < 1; d++) {
            System.arraycopy(filtered, 0, newData, 0, data.length);
            for (int line = 0; line < 16; line++) {
                int neighbor = startIdx;
                // Samples are visited at every second index, from startIdx up to and including
                // stopIdx.
                while (neighbor <= stopIdx) {
                    // The window holds at most five values: the centre, the lines above and below,
                    // and the samples two steps left and right; negCount tracks how many are
                    // negative.
                    byte[] win = new byte[49];
                    int negCount = 0;
                    int count = 1;
                    win[0] = newData[(line * 512) + neighbor];
                    if (win[0] < 0) {
                        negCount = 0 + 1;
                    }
                    int lineUp = line - 1;
                    if (lineUp > 0) {
                        win[1] = newData[(lineUp * 512) + neighbor];
                        if (win[1] < 0) {
                            negCount++;
                        }
                        count = 2;
                    }
                    int lineDown = line + 1;
                    // lineDown is at most 16 here, so this branch always runs.
                    if (lineDown <= 127) {
                        win[count] = newData[(lineDown * 512) + neighbor];
                        if (win[count] < 0) {
                            negCount++;
                        }
                        count++;
                    }
                    // The left and right neighbours are both read from lineDown's row.
                    int prevNeighbor = neighbor - 2;
                    if (prevNeighbor >= startIdx) {
                        win[count] = newData[(lineDown * 512) + prevNeighbor];
                        if (win[count] < 0) {
                            negCount++;
                        }
                        count++;
                    }
                    int nextNeighbor = neighbor + 2;
                    if (nextNeighbor <= stopIdx) {
                        win[count] = newData[(lineDown * 512) + nextNeighbor];
                        if (win[count] < 0) {
                            negCount++;
                        }
                        count++;
                    }
                    // Ascending bubble sort over only the filled entries; signed byte comparison
                    // puts every negative value before the non-negative ones.
                    for (int l1 = 0; l1 < count - 1; l1++) {
                        for (int l2 = 0; l2 < (count - 1) - l1; l2++) {
                            if (win[l2] > win[l2 + 1]) {
                                byte hold = win[l2];
                                win[l2] = win[l2 + 1];
                                win[l2 + 1] = hold;
                            }
                        }
                    }
                    // Picks the middle of whichever sign group is larger. With count 5 and
                    // negCount 3, 6 >= 5 selects win[1], the middle negative; with negCount 1 it
                    // selects win[1 + 4/2] = win[3], the middle of the four non-negative values.
                    if (negCount * 2 >= count) {
                        filtered[(line * pitch) + neighbor] = win[negCount / 2];
                    } else {
                        filtered[(line * pitch) + neighbor] = win[(negCount + ((count - negCount) / 2))];
                    }
                    neighbor = nextNeighbor;
                }
            }
        }
        // The result is then thresholded against bufferA's history, which this call also advances
        // by one frame.
        return applyMaskA(filtered);
    }

    @Override
    public byte[] medianFilterInt(byte[] data, int sampleOffset, int startIdx, int stopIdx) {
        byte[] filtered = new byte[data.length];
        System.arraycopy(data, 0, filtered, 0, data.length);
        byte[] newData = new byte[data.length];
        int pitch = owner.settings.sampleCount;
        for (int d = 0; d < 1; d++) {
            System.arraycopy(filtered, 0, newData, 0, data.length);
            for (int line = 0; line < 16; line++) {
                int neighbor = startIdx;
                while (neighbor <= stopIdx) {
                    int[] window = new int[49];
                    int count = 1;
                    // Uses the same window as medianFilter, widened to int and without sign
                    // counting.
                    window[0] = newData[(line * 512) + neighbor];
                    int lineUp = line - 1;
                    if (lineUp > 0) {
                        window[1] = newData[(lineUp * 512) + neighbor];
                        count = 2;
                    }
                    int lineDown = line + 1;
                    if (lineDown <= 127) {
                        window[count] = newData[(lineDown * 512) + neighbor];
                        count++;
                    }
                    int prevNeighbor = neighbor - 2;
                    if (prevNeighbor >= startIdx) {
                        window[count] = newData[(lineDown * 512) + prevNeighbor];
                        count++;
                    }
                    int nextNeighbor = neighbor + 2;
                    if (nextNeighbor <= stopIdx) {
                        window[count] = newData[(lineDown * 512) + nextNeighbor];
                        count++;
                    }
                    for (int l1 = 0; l1 < count - 1; l1++) {
                        for (int l2 = 0; l2 < (count - 1) - l1; l2++) {
                            if (window[l2] > window[l2 + 1]) {
                                int hold = window[l2];
                                window[l2] = window[l2 + 1];
                                window[l2 + 1] = hold;
                            }
                        }
                    }
                    // Takes the plain median; for an even count such as 4 this is window[2], the
                    // upper of the two middle values.
                    filtered[(line * pitch) + neighbor] = (byte) (window[count / 2] & 255);
                    neighbor = nextNeighbor;
                }
            }
        }
        // Uses bufferB, so this variant's history stays apart from medianFilter's.
        return applyMaskB(filtered);
    }

    @Override
    public void setCurveEndpoints(int startLine, int endLine) {
        // Mirroring swaps the order of the ends, so the flipped endLine becomes the lower line and
        // the flipped startLine the upper; each is then rounded down to an even line.
        int flipEnd = flipLine(endLine);
        int flipStart = flipLine(startLine);
        int evenEnd = (flipEnd / 2) * 2;
        int evenStart = (flipStart / 2) * 2;
        // Spans under 32 or over 64 lines are dropped without effect. With 128 lines, startLine=10
        // and endLine=60 flip to 117 and 67, round to 116 and 66, give height 51, and reach the
        // parent as (66, 116).
        int height = (evenStart + 1) - evenEnd;
        if (height < 32 || height > 64) {
        } else {
            super.setCurveEndpoints(evenEnd, evenStart);
        }
    }

    @Override
    public int getCurveLow() {
        // Because mirroring swaps the ends, the low end comes from the parent's high end;
        // getCurveHigh is the mirror image of this.
        return flipLine(super.getCurveHigh());
    }

    // Mirrors a line index across the probe's line range.
    public int flipLine(int line) {
        // With lineCount 128, 0 maps to 127 and 127 maps to 0; applying it twice returns the
        // input.
        return (owner.settings.lineCount - 1) - line;
    }

    // Keeps a sample only if it was significant in at least three of the last five frames.
    public byte[] applyMaskA(byte[] screen) {
        // Rows shift down one place first, dropping the oldest frame, so row 4 is free for the
        // current one; writing before shifting would overwrite history before it moved.
        for (int k = 0; k < 4; k++) {
            System.arraycopy(this.bufferA[k + 1], 0, this.bufferA[k], 0, 16384);
        }
        for (int k2 = 0; k2 < 16384; k2++) {
            // A sample counts as significant when its magnitude is at least 2; -1, 0 and 1 are
            // marked 0.
            if (screen[k2] >= 2 || screen[k2] <= -2) {
                this.bufferA[4][k2] = 1;
            } else {
                this.bufferA[4][k2] = 0;
            }
        }
        for (int k3 = 0; k3 < 16384; k3++) {
            byte count = 0;
            for (int k4 = 0; k4 < 5; k4++) {
                count = (byte) (count + this.bufferA[k4][k3]);
            }
            // With fresh zeroed history, the first two calls zero every sample, since no position
            // can reach 3 marks before the third frame.
            if (count < 3) {
                screen[k3] = 0;
            }
        }
        return screen;
    }

    /**
     * Same sliding vote as applyMaskA, kept in bufferB; screen must hold at least 16384 samples
     * and is changed in place.
     */
    public byte[] applyMaskB(byte[] screen) {
        for (int k = 0; k < 4; k++) {
            System.arraycopy(this.bufferB[k + 1], 0, this.bufferB[k], 0, 16384);
        }
        for (int k2 = 0; k2 < 16384; k2++) {
            if (screen[k2] >= 2 || screen[k2] <= -2) {
                this.bufferB[4][k2] = 1;
            } else {
                this.bufferB[4][k2] = 0;
            }
        }
        for (int k3 = 0; k3 < 16384; k3++) {
            byte count = 0;
            for (int k4 = 0; k4 < 5; k4++) {
                count = (byte) (count + this.bufferB[k4][k3]);
            }
            if (count < 3) {
                screen[k3] = 0;
            }
        }
        return screen;
    }

    @Override
    public void setMode(int mode) {
        super.setMode(mode);
        // After a mode change in stage 2 or 3, the value is pulled back to 2 when the line count
        // exceeds 2.
        if ((this.stage == 2 || this.stage == 3) && getLineCount() > 2) {
            setFocus(2);
        }
    }

    @Override
    public void setFocus(int focus) {
        // In stage 2 or 3, any value above 2 is capped at 2; lower values pass through unchanged.
        if ((this.stage == 2 || this.stage == 3) && focus > 2) {
            focus = 2;
        }
        super.setFocus(focus);
    }

    @Override
    public int getCurveHigh() {
        return flipLine(super.getCurveLow());
    }

    @Override
    public void setCurveSteer(int steer) {
        // The steer argument is ignored; the parent always receives 0.
        super.setCurveSteer(0);
    }

    @Override
    public int[] getCurvePoints() {
        // Points are mirrored and their order reversed, so a list ascending in parent lines stays
        // ascending; with 128 lines, [10, 20] becomes [107, 117].
        int[] curvePoints = super.getCurvePoints();
        int[] rev = new int[curvePoints.length];
        for (int i = 0; i < curvePoints.length; i++) {
            rev[(curvePoints.length - 1) - i] = flipLine(curvePoints[i]);
        }
        return rev;
    }
}
