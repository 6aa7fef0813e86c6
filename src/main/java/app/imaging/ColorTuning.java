/*
 * Turns incoming camera frames into scan records for a colour-tuning feature, and keeps the curve
 * and detail register sets that are sent back to the device as packets. processFrame parses a
 * frame and picks a record by mode: 0 and 1 give a plain spectrum, 5 a signed curve, 6 an unsigned
 * curve and 7 detail. The curve modes run the colour data through a median filter, then a temporal
 * blend, then line interpolation, and the finished record goes to the link. The setters clamp and
 * encode values into CurveRegs or DetailRegs, set a dirty flag and save the value through
 * CameraSettings. buildPacket adds a curve or detail packet only on counters divisible by ten
 * while the matching flag is set, and the temporal blends keep the previous frame in prevFrameA or
 * prevFrameB between calls.
 */
package app.imaging;

import app.camera.Encoder;
import app.camera.ScanRecord;
import app.camera.SpectrumSource;
import org.json.JSONException;
import org.json.JSONObject;

public class ColorTuning extends BaseTuning {

    /**
     * Register bytes for curve modes 5 and 6, copied byte for byte into buildCurvePacket.
     * startOffset and volumeOffset hold encoded values that getCurveStart and getCurveVolume
     * decode. points holds 16 line indices, and setCurveEndpoints fills them in increasing order.
     */
    public static class CurveRegs {
        public byte header0;
        public byte header1;
        public byte startOffset;
        public byte volumeOffset;
        public byte level;
        public byte steer;
        public byte mode;
        public byte gain;
        public byte[] points;

        public CurveRegs() {
            this.header0 = 0;
            this.header1 = 0;
            // Always 16 entries, because getCurvePoints, getCurveHigh and buildCurvePacket read
            // indices up to 15.
            this.points = new byte[16];
        }
    }

    /**
     * Register bytes for mode 7. angle is an int that setAngle stores and saves, but
     * buildDetailPacket never sends it.
     */
    public static class DetailRegs {
        public int angle;
        public byte dynamicRange;
        public byte focusPos;
        public byte gain;
        public byte header0;
        public byte header1;
        public byte linePos;
        public byte startPoint;
        public byte steerIndex;
        public byte volume;

        public DetailRegs() {
            this.header0 = 0;
            this.header1 = 0;
        }
    }

    /**
     * The previous output of temporalBlendA and temporalBlendB. They stay null until the first
     * curve frame in that mode, and they are replaced whenever the frame length changes.
     */
    public byte[] prevFrameA = null;
    public byte[] prevFrameB = null;
    public CurveRegs curve = new CurveRegs();
    public DetailRegs detail = new DetailRegs();
    /**
     * The setters set these flags, and buildDetailPacket or buildCurvePacket clears them when it
     * emits a packet.
     */
    public boolean detailDirty;
    public boolean curveDirty;
    /**
     * setMode sets these. subStage is 0 for mode 5 and 1 for mode 6, and it becomes the curve mode
     * byte.
     */
    public int stage;
    public int subStage;

    @Override
    public void processFrame(byte[] data) {
        // A paused instance ignores frames completely and keeps no history.
        if (!isPaused()) {
            int frameStatus = this.frame.feed(data);
            // A status below 2 drops the frame. Later, modes 0 and 1 return on status 3 and the
            // other modes return on status 2, so status 2 feeds only the plain modes and status 3
            // only the curve and detail modes.
            if (frameStatus >= 2) {
                byte[] pixels = this.owner.processBuffer(this.frame.buildImage());
                byte[] extraData = this.frame.getExtraData();
                int mode = getMode();
                // Set on every frame, so the flag follows the current mode; setEnabled(false) also
                // clears it.
                FeatureFlags.getInstance().setDetailMode(mode == ScanRecord.MODE_PW);
                ScanRecord record;
                SpectrumSource source;
                // record and source point to the same object, so general fields go through record
                // and spectrum fields through source.
                if (mode != ScanRecord.MODE_B && mode != ScanRecord.MODE_M) {
                    if (frameStatus == 2) {
                        return;
                    }
                    // Worked range: startOffset 10 decodes to a start of (10+2)*2 = 24, and
                    // volumeOffset 20 decodes to a volume of (20-4)*2 = 32, so the curve covers
                    // columns 24 to 56.
                    if (mode == ScanRecord.MODE_COLOR) {
                        CurveProcessor processor = new CurveProcessor();
                        source = processor;
                        record = source;
                        CurveProcessor.CurveInput ci = new CurveProcessor.CurveInput();
                        ci.start = getCurveStart();
                        ci.end = getCurveVolume() + getCurveStart();
                        // The median runs before the blend, so prevFrameA keeps filtered data and
                        // the next frame is blended against filtered values.
                        extraData = medianFilter(extraData, 16, ci.start, ci.end);
                        // The blend covers columns 0 to 511 on a fixed 512 stride, whatever the
                        // curve range is.
                        extraData = temporalBlendA(extraData, 16, 512, 0, 511);
                        ci.steer = getCurveSteer();
                        ci.points = getCurvePoints();
                        ci.gain = getCurveGain();
                        ci.level = getCurveLevel();
                        ci.low = getCurveLow();
                        ci.high = getCurveHigh();
                        // The result has points[15] - points[0] + 1 lines. If that span is 16
                        // lines or fewer, it is a plain copy of the blended frame.
                        ci.curve = interpolateCurve(extraData, ci.points, ci.start, ci.end);
                        processor.settings = ci;
                    } else if (mode == ScanRecord.MODE_PDI) {
                        SettingsProbe probe = new SettingsProbe();
                        source = probe;
                        record = source;
                        SettingsProbe.ColorData cd = new SettingsProbe.ColorData();
                        cd.start = getCurveStart();
                        cd.end = getCurveVolume() + getCurveStart();
                        extraData = medianFilterInt(extraData, 16, cd.start, cd.end);
                        extraData = temporalBlendB(extraData, 16, 512, 0, 511);
                        cd.steer = getCurveSteer();
                        cd.points = getCurvePoints();
                        cd.gain = getCurveGain();
                        cd.level = getCurveLevel();
                        cd.low = getCurveLow();
                        cd.high = getCurveHigh();
                        cd.curve = interpolateCurveUnsigned(extraData, cd.points, cd.start, cd.end);
                        probe.settings = cd;
                    } else if (mode == ScanRecord.MODE_PW) {
                        // The spectrum is split into a 4096-byte raw block and the following 12288
                        // encoded bytes. It must hold at least 16384 bytes, or System.arraycopy
                        // throws IndexOutOfBoundsException.
                        DetailProcessor processor = new DetailProcessor();
                        source = processor;
                        record = source;
                        byte[] rawPixels = this.frame.getRawExtraData();
                        DetailProcessor.DetailInput di = new DetailProcessor.DetailInput();

                        byte[] block = new byte[4096];
                        System.arraycopy(rawPixels, 0, block, 0, 4096);
                        di.setFirstBlock(block);

                        int zoomIdx = this.getZoomIndex();
                        // The depth comes from capabilities for the current zoom index. It must
                        // reach the Encoder singleton before decode, because the decoder is
                        // shared.
                        int depth = getCamSettings().capabilities.detailDepths[zoomIdx];
                        di.rangeIndex = depth;

                        byte[] encoded = new byte[12288];
                        System.arraycopy(rawPixels, 4096, encoded, 0, 12288);

                        Encoder decoder = Encoder.getInstance();
                        decoder.setDepth(depth);
                        di.decoded = decoder.decode(encoded);
                        di.startPoint = getStartPoint();
                        int scaledRange = getScaledVolume();
                        di.scaledVolume = scaledRange;
                        // Worked value: a startPoint register of 30 gives 60. A volume of 100 with
                        // a zoom step of 8 scales to (100+4)/8 = 13, so endPoint is 73.
                        di.endPoint = di.startPoint + scaledRange;
                        di.linePos = getLinePos();
                        di.steerValue = getSteerValue();
                        di.angle = getAngle();
                        di.gain = getGain();
                        di.focusPos = getFocusPos();
                        processor.pwParams = di;
                    } else {
                        return;
                    }
                } else {
                    if (frameStatus == 3) {
                        return;
                    }
                    // Modes 0 and 1 need no extra input beyond the common fields set below.
                    source = new SpectrumSource();
                    record = source;
                }
                // These fields are filled the same way for every mode that reaches this point.
                record.sourceId = this.frame.frameCount;
                record.probe = this.owner;
                record.depthIndex = this.getZoomIndex();
                record.flag = getFlag();
                source.startIndex = getStartIndex();
                source.invert = getInvert();
                source.count = getCount();
                source.channel = getChannel();
                // The image is processed only when lineCount times sampleCount equals the decoded
                // pixel length, for example 64 × 512 = 32768 bytes. Otherwise the frame is dropped
                // without notifying anyone.
                if (this.owner.settings.lineCount > 0 && this.owner.settings.sampleCount > 0 && this.owner.settings.lineCount * this.owner.settings.sampleCount == pixels.length) {
                    RsImageProcessor proc = RsImageProcessor.getInstance();
                    proc.setFilterLevel(source.channel);
                    proc.setMode(getProcessMode());
                    record.data = proc.processFrame(pixels, this.owner.settings.lineCount,
                            this.owner.settings.sampleCount);
                    // In state 1 the record is wrapped with history up to getDepth(), and a null
                    // wrapper drops the frame.
                    if (this.state == 1) {
                        record = ScanFrame.wrapWithHistory(record, getDepth());
                        if (record == null) {
                            return;
                        }
                    }
                    // Without a link the processed record is thrown away.
                    if (this.link == null) {
                        return;
                    }
                    this.link.notifyFrame(record);
                }
            }
        }
    }

    /**
     * The owner must be a CameraSettings, or the cast throws ClassCastException.
     */
    public CameraSettings getCamSettings() {
        return (CameraSettings) this.owner;
    }

    /**
     * Encodes a sign as 0, 1 or 2, and steerToValue maps the code back to -7, 7 or 0. Any steer
     * value therefore round-trips as only its sign: setCurveSteer(-3) stores 0, and getCurveSteer
     * then returns -7.
     */
    public byte signToCode(int v) {
        if (v < 0)
            return 0;
        if (v > 0)
            return 1;
        return 2;
    }

    public int steerToValue(byte code) {
        switch (code) {
            case 0:
                return -7;

            case 1:
                return 7;

            default:
                return 0;
        }
    }

    // Two passes of a 3x3 median over signed samples; the median is taken within the negative or the non-negative group.
    public byte[] medianFilter(byte[] input, int rows, int xMin, int xMax) {
        byte[] output = new byte[input.length];
        byte[] temp = new byte[input.length];
        System.arraycopy(input, 0, output, 0, input.length);
        int stride = this.owner.settings.sampleCount;
        // Each pass reads from temp, a snapshot of the previous pass, so values written during a
        // pass never feed neighbouring windows in that same pass.
        for (int pass = 0; pass < 2; pass++) {
            System.arraycopy(output, 0, temp, 0, input.length);
            for (int y = 0; y < 16; y++) {
                // Only even columns from xMin to xMax on the first 16 lines are rewritten. The
                // window takes up to 3 rows × 3 even columns, so at most 9 samples, and fewer at
                // the edges.
                for (int x = xMin; x <= xMax; x += 2) {
                    byte[] window = new byte[49];
                    int idx = 0;
                    int negCount = 0;
                    for (int dy = y - 1; dy <= y + 1; dy++) {
                        if (dy >= 0 && dy < rows) {
                            for (int dx = x - 2; dx <= x + 2; dx += 2) {
                                if (dx >= xMin && dx <= xMax) {
                                    window[idx] = temp[(dy * stride) + dx];
                                    if (window[idx] < 0) {
                                        negCount++;
                                    }
                                    idx++;
                                }
                            }
                        }
                    }
                    // A bubble sort in ascending signed order puts all negative samples before the
                    // non-negative ones.
                    for (int i = 0; i < idx - 1; i++) {
                        for (int j = 0; j < (idx - 1) - i; j++) {
                            if (window[j] > window[j + 1]) {
                                byte tmp = window[j];
                                window[j] = window[j + 1];
                                window[j + 1] = tmp;
                            }
                        }
                    }
                    // The median is taken inside the larger sign group, so the output keeps the
                    // majority sign. With idx 9 and negCount 3 the rank is 3 + 6/2 = 6, the middle
                    // of the non-negatives at indices 3 to 8. With negCount 5 the rank is 5/2 = 2,
                    // the middle of the negatives at indices 0 to 4.
                    int rank = negCount * 2 >= idx ? negCount / 2 : negCount + ((idx - negCount) / 2);
                    output[(y * stride) + x] = window[rank];
                }
            }
        }
        return output;
    }

    // Persistence against the previous frame for signed samples.
    public byte[] temporalBlendA(byte[] current, int rows, int stride, int xMin, int xMax) {
        // On the first frame, or after a length change, the input array itself is stored and
        // returned unblended.
        if (this.prevFrameA == null || this.prevFrameA.length != current.length) {
            this.prevFrameA = current;
            return current;
        }
        // A new array starts zeroed, so odd columns and everything outside the rows and the x
        // range are zero both in the result and in the stored history.
        byte[] result = new byte[current.length];
        for (int y = 0; y < rows; y++) {
            for (int x = xMin; x <= xMax; x += 2) {
                int idx = (y * stride) + x;
                // When both values are positive, a rising value is taken at once and a falling one
                // is averaged by halves. For example, current 40 and previous 60 give 20 + 30 =
                // 50.
                if (current[idx] > 0 && this.prevFrameA[idx] > 0) {
                    result[idx] = current[idx] > this.prevFrameA[idx]
                            ? current[idx]
                            : (byte) ((current[idx] / 2) + (this.prevFrameA[idx] / 2));
                } else if (current[idx] >= 0) {
                    result[idx] = current[idx] == 0
                            ? (byte) (this.prevFrameA[idx] / 2)
                            : current[idx];
                } else if (this.prevFrameA[idx] >= 0) {
                    result[idx] = current[idx];
                } else {
                    // When both values are negative, a more negative current value is kept and a
                    // weaker one is averaged with the previous value, mirroring the positive case.
                    result[idx] = current[idx] < this.prevFrameA[idx]
                            ? current[idx]
                            : (byte) ((current[idx] / 2) + (this.prevFrameA[idx] / 2));
                }
            }
        }
        this.prevFrameA = result;
        return result;
    }

    // Expands the 16 sampled lines to every line between the first and last curve point.
    public byte[] interpolateCurve(byte[] sparse, int[] curvePoints, int xMin, int xMax) {
        // Both bounds are rounded down to even columns, for example 25 becomes 24, to match the
        // even-column sampling.
        int interpStart = (xMin / 2) * 2;
        int interpEnd = (xMax / 2) * 2;
        int firstY = curvePoints[0];
        int lastY = curvePoints[15];
        int segNext = 1;
        int totalLines = (lastY - firstY) + 1;
        // A span of 16 lines or fewer needs no filling, so a same-size copy is returned.
        if (totalLines <= 16) {
            byte[] copy = new byte[sparse.length];
            System.arraycopy(sparse, 0, copy, 0, sparse.length);
            return copy;
        }
        int stride = this.owner.settings.sampleCount;
        byte[] lineBuf = new byte[stride];
        // One output row for each line from the first point to the last: points 10 to 40 give 31
        // rows.
        byte[] output = new byte[totalLines * stride];
        int segStart = 0;
        for (int y = firstY; y <= lastY; y++) {
            // segStart and segNext track the sampled lines around y, and the loop moves forward
            // one segment whenever y reaches the next point. setCurveEndpoints spaces points at
            // least one line apart, since the step is at least 15/15, so they strictly increase.
            if (y == curvePoints[segStart]) {
                System.arraycopy(sparse, segStart * stride, lineBuf, 0, stride);
            } else if (y == curvePoints[segNext]) {
                System.arraycopy(sparse, segNext * stride, lineBuf, 0, stride);
                segStart++;
                segNext++;
            } else {
                int yStart = curvePoints[segStart];
                int yEnd = curvePoints[segNext];
                // A linear weight by distance: yStart 10, yEnd 12 and y 11 give wStart 0.5 and
                // wEnd 0.5.
                float wStart = ((float) (yEnd - y)) / (yEnd - yStart);
                float wEnd = 1.0f - wStart;
                for (int x = interpStart; x <= interpEnd; x += 2) {
                    float valStart = sparse[x + (segStart * stride)] * wStart;
                    float valEnd = sparse[x + (segNext * stride)] * wEnd;
                    // Weighted values with the same sign are added. When the signs differ, the
                    // larger magnitude wins, so opposite values do not cancel toward zero.
                    if ((valStart > 0.0f && valEnd > 0.0f) || (valStart < 0.0f && valEnd < 0.0f)) {
                        lineBuf[x] = (byte) (int) (valStart + valEnd);
                    } else if (Math.abs(valStart) > Math.abs(valEnd)) {
                        lineBuf[x] = (byte) (int) valStart;
                    } else {
                        lineBuf[x] = (byte) (int) valEnd;
                    }
                }
            }
            // Odd columns are rebuilt on every row, sampled rows included, from their even
            // neighbours using the same sign rule. Neighbours of one sign are averaged; otherwise
            // the stronger one is copied.
            for (int x = interpStart + 1; x <= interpEnd; x += 2) {
                if ((lineBuf[x - 1] > 0 && lineBuf[x + 1] > 0) || (lineBuf[x - 1] < 0 && lineBuf[x + 1] < 0)) {
                    lineBuf[x] = (byte) ((lineBuf[x - 1] + lineBuf[x + 1]) / 2);
                } else {
                    lineBuf[x] = Math.abs(lineBuf[x - 1]) > Math.abs(lineBuf[x + 1]) ? lineBuf[x - 1] : lineBuf[x + 1];
                }
            }
            // Row y goes to offset (y - firstY) × stride, so the first point becomes output row 0.
            System.arraycopy(lineBuf, 0, output, (y - firstY) * stride, stride);
        }
        return output;
    }

    /**
     * An unsigned version of medianFilter. Samples are masked to 0..255 and the plain middle index
     * idx/2 is used, so a full 9-sample window takes sorted index 4.
     */
    public byte[] medianFilterInt(byte[] input, int rows, int xMin, int xMax) {
        byte[] output = new byte[input.length];
        byte[] temp = new byte[input.length];
        System.arraycopy(input, 0, output, 0, input.length);
        int stride = this.owner.settings.sampleCount;
        for (int pass = 0; pass < 2; pass++) {
            System.arraycopy(output, 0, temp, 0, input.length);
            for (int y = 0; y < 16; y++) {
                for (int x = xMin; x <= xMax; x += 2) {
                    int[] window = new int[49];
                    int idx = 0;
                    for (int dy = y - 1; dy <= y + 1; dy++) {
                        if (dy >= 0 && dy < rows) {
                            for (int dx = x - 2; dx <= x + 2; dx += 2) {
                                if (dx >= xMin && dx <= xMax) {
                                    window[idx] = temp[(dy * stride) + dx] & 255;
                                    idx++;
                                }
                            }
                        }
                    }
                    for (int i = 0; i < idx - 1; i++) {
                        for (int j = 0; j < (idx - 1) - i; j++) {
                            if (window[j] > window[j + 1]) {
                                int tmp = window[j];
                                window[j] = window[j + 1];
                                window[j + 1] = tmp;
                            }
                        }
                    }
                    output[(y * stride) + x] = (byte) (window[idx / 2] & 255);
                }
            }
        }
        return output;
    }

    /**
     * Unsigned persistence. A brighter current value is kept, and otherwise the halves are
     * averaged: current 100 and previous 200 give 50 + 100 = 150. The first frame, or a length
     * change, stores and returns the input itself.
     */
    public byte[] temporalBlendB(byte[] current, int rows, int stride, int xMin, int xMax) {
        if (this.prevFrameB == null || this.prevFrameB.length != current.length) {
            this.prevFrameB = current;
            return current;
        }
        byte[] result = new byte[current.length];
        for (int y = 0; y < rows; y++) {
            for (int x = xMin; x <= xMax; x += 2) {
                int idx = (y * stride) + x;
                if ((current[idx] & 255) > (this.prevFrameB[idx] & 255)) {
                    result[idx] = current[idx];
                } else {
                    result[idx] = (byte) (((current[idx] & 255) / 2) + ((this.prevFrameB[idx] & 255) / 2));
                }
            }
        }
        this.prevFrameB = result;
        return result;
    }

    /**
     * The same line expansion as interpolateCurve, but the values are blended linearly with no
     * sign rules. Sampled values 100 and 200 with wStart 0.25 give 25 + 150 = 175. Odd columns
     * become plain averages of their neighbours.
     */
    public byte[] interpolateCurveUnsigned(byte[] sparse, int[] curvePoints, int xMin, int xMax) {
        int interpStart = (xMin / 2) * 2;
        int interpEnd = (xMax / 2) * 2;
        int firstY = curvePoints[0];
        int lastY = curvePoints[15];
        int segNext = 1;
        int totalLines = (lastY - firstY) + 1;
        if (totalLines <= 16) {
            byte[] copy = new byte[sparse.length];
            System.arraycopy(sparse, 0, copy, 0, sparse.length);
            return copy;
        }
        int stride = this.owner.settings.sampleCount;
        byte[] lineBuf = new byte[stride];
        byte[] output = new byte[totalLines * stride];
        int segStart = 0;
        for (int y = firstY; y <= lastY; y++) {
            if (y == curvePoints[segStart]) {
                System.arraycopy(sparse, segStart * stride, lineBuf, 0, stride);
            } else if (y == curvePoints[segNext]) {
                System.arraycopy(sparse, segNext * stride, lineBuf, 0, stride);
                segStart++;
                segNext++;
            } else {
                int yStart = curvePoints[segStart];
                int yEnd = curvePoints[segNext];
                float wStart = ((float) (yEnd - y)) / (yEnd - yStart);
                float wEnd = 1.0f - wStart;
                for (int x = interpStart; x <= interpEnd; x += 2) {
                    lineBuf[x] = (byte) ((int) (((sparse[x + (segStart * stride)] & 255) * wStart) + ((sparse[x + (segNext * stride)] & 255) * wEnd)) & 255);
                }
            }
            for (int x = interpStart + 1; x <= interpEnd; x += 2) {
                lineBuf[x] = (byte) ((((lineBuf[x - 1] & 255) + (lineBuf[x + 1] & 255)) / 2) & 255);
            }
            System.arraycopy(lineBuf, 0, output, (y - firstY) * stride, stride);
        }
        return output;
    }

    // Index of the focus depth closest to the middle of the given range.
    public int findNearestIndex(int startPoint, int volume) {
        int zoomIdx = getZoomIndex();
        // The scale divides a fixed constant by the range for the current zoom, turning a sample
        // position into the units of focusDepths.
        float scale = 780000.0f / this.owner.settings.rangeForZoom(zoomIdx);
        // The target is the middle of the range, using integer halving of volume: start 100 and
        // volume 40 give 120 × scale.
        float target = (startPoint + volume / 2) * scale;
        int count = getCamSettings().capabilities.focusCount;
        // If focusCount is 0, or no depth is closer than 100000, the result is index 0. On ties
        // the first index is kept, because the test is a strict less-than.
        float bestDiff = 100000.0f;
        int best = 0;
        for (int i = 0; i < count; i++) {
            float diff = getCamSettings().capabilities.focusDepths[i] - target;
            if (diff < 0.0f) {
                diff = -diff;
            }
            if (diff < bestDiff) {
                best = i;
                bestDiff = diff;
            }
        }
        return best;
    }

    /**
     * The inverse of the setCurveRange encoding, startOffset = start/2 - 2. The result is always
     * even: a start of 25 is stored as 10 and read back as 24.
     */
    public int getCurveStart() {
        return ((this.curve.startOffset & 255) + 2) * 2;
    }

    /**
     * The inverse of volumeOffset = volume/2 + 4: a volume of 30 is stored as 19 and read back as
     * 30.
     */
    public int getCurveVolume() {
        return ((this.curve.volumeOffset & 255) - 4) * 2;
    }

    /**
     * The first and last curve points are also reported as the low and high line bounds.
     */
    public int getCurveLow() {
        return this.curve.points[0] & 255;
    }

    public int getCurveHigh() {
        return this.curve.points[15] & 255;
    }

    public int getCurveSteer() {
        return steerToValue(this.curve.steer);
    }

    public int getCurveLevel() {
        return this.curve.level & 255;
    }

    public int getCurveGain() {
        return this.curve.gain & 255;
    }

    public int[] getCurvePoints() {
        int[] pts = new int[16];
        for (int i = 0; i < 16; i++) {
            pts[i] = this.curve.points[i] & 255;
        }
        return pts;
    }

    public int getStartPoint() {
        // Stored halved, so an odd start point reads back one less: 41 is stored as 20 and read
        // back as 40.
        return (this.detail.startPoint & 255) * 2;
    }

    public int getVolume() {
        return this.detail.volume & 255;
    }

    /**
     * Divides the raw volume by the zoom step, rounding to nearest: 100 with a step of 8 gives 13.
     * A step of 0 would throw ArithmeticException.
     */
    public int getScaledVolume() {
        int raw = this.detail.volume & 255;
        int zoomIdx = getZoomIndex();
        int divisor = this.owner.settings.zoomSteps[zoomIdx];
        return (raw + (divisor / 2)) / divisor;
    }

    public int getSteerValue() {
        return steerToValue(this.detail.steerIndex);
    }

    public int getLinePos() {
        return this.detail.linePos & 255;
    }

    public int getGain() {
        return this.detail.gain & 255;
    }

    public int getAngle() {
        return this.detail.angle;
    }

    public int getFocusPos() {
        return this.detail.focusPos & 255;
    }

    @Override
    public void setActive(boolean active) {
        super.setActive(active);
        // The order matters here. setCurveRange and setDetailRange each recompute level or focus
        // position from the range, and the explicit setCurveLevel and setFocusPos calls that
        // follow overwrite those with the saved values. Each setter also saves its value again and
        // marks the registers dirty.
        if (active) {
            int curveStart = getCamSettings().savedCurveStartPoint();
            int curveVolume = getCamSettings().savedCurveVolume();
            int curveLineStart = getCamSettings().savedCurveLineStart();
            int curveLineEnd = getCamSettings().savedCurveLineEnd();
            int curveGain = getCamSettings().savedCurveGain();
            int curveSteer = getCamSettings().savedCurveSteer();
            int curveLevel = getCamSettings().savedCurveLevel();
            setCurveRange(curveStart, curveVolume);
            setCurveEndpoints(curveLineStart, curveLineEnd);
            setCurveGain(curveGain);
            setCurveSteer(curveSteer);
            setCurveLevel(curveLevel);
            int detailStart = getCamSettings().savedDetailStartPoint();
            int detailVolume = getCamSettings().savedDetailVolume();
            int detailLinePos = getCamSettings().savedDetailLinePos();
            int detailSteer = getCamSettings().savedDetailSteer();
            int detailGain = getCamSettings().savedDetailGain();
            int detailAngle = getCamSettings().savedDetailAngle();
            int detailDynamicRange = getCamSettings().savedDetailDynamicRange();
            int detailFocusPos = getCamSettings().savedDetailFocusPos();
            setDetailRange(detailStart, detailVolume);
            setSteerIndex(detailSteer);
            setLinePos(detailLinePos);
            setGain(detailGain);
            setAngle(detailAngle);
            setDynamicRange(detailDynamicRange);
            setFocusPos(detailFocusPos);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Disabling also turns the detail flag off, so FeatureFlags is not left in detail mode.
        if (!enabled) {
            FeatureFlags.getInstance().setDetailMode(false);
        }
    }

    @Override
    public void setMode(int mode) {
        CameraSettings cs = (CameraSettings) this.owner;
        // Modes 0 and 1 reset stage. Modes 5 and 6 choose the curve mode byte through subStage,
        // and mode 7 uses stage 3. An unsupported capability marks the feature unavailable but
        // still switches state. Any other value leaves everything unchanged.
        switch (mode) {
            case ScanRecord.MODE_B:
            case ScanRecord.MODE_M:
                this.state = mode;
                this.stage = 0;
                return;
            case ScanRecord.MODE_COLOR:
                this.state = mode;
                this.stage = 2;
                this.subStage = 0;
                if (!cs.capabilities.curveSupported) {
                    setAvailable(false);
                }
                setCurveMode(this.subStage);
                return;
            case ScanRecord.MODE_PDI:
                this.state = mode;
                this.stage = 2;
                this.subStage = 1;
                if (!cs.capabilities.curveSupported) {
                    setAvailable(false);
                }
                setCurveMode(this.subStage);
                return;
            case ScanRecord.MODE_PW:
                this.state = mode;
                this.stage = 3;
                if (!cs.capabilities.detailSupported) {
                    setAvailable(false);
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public int getMode() {
        return this.state;
    }

    @Override
    public boolean hasDataForMode() {
        CameraSettings cs = (CameraSettings) this.owner;
        switch (this.state) {
            case ScanRecord.MODE_COLOR:
            case ScanRecord.MODE_PDI:
                return cs.capabilities.curveSupported;
            case ScanRecord.MODE_PW:
                return cs.capabilities.detailSupported;
            default:
                return true;
        }
    }

    public void setCurveRange(int startPoint, int volume) {
        // The start is clamped to the range 20 to sampleCount - 17. The whole update is then
        // skipped, with nothing stored or saved, if volume is above sampleCount/3 or if start +
        // volume reaches sampleCount - 16. With 512 samples, start 400 and volume 100 reach 500 ≥
        // 496 and are rejected.
        if (startPoint < 20) {
            startPoint = 20;
        } else if (startPoint >= this.owner.settings.sampleCount - 16) {
            startPoint = (this.owner.settings.sampleCount - 16) - 1;
        }
        if (volume <= this.owner.settings.sampleCount / 3 && startPoint + volume < this.owner.settings.sampleCount - 16) {
            // Worked encoding: start 24 and volume 32 become offsets 10 and 20, which
            // getCurveStart and getCurveVolume decode back to 24 and 32.
            this.curve.startOffset = (byte) (((startPoint / 2) - 2) & 255);
            this.curve.volumeOffset = (byte) (((volume / 2) + 4) & 255);
            this.curveDirty = true;
            // Every accepted range change moves the level to the nearest focus depth, replacing
            // any level set before.
            setCurveLevel(findNearestIndex(startPoint, volume));
            getCamSettings().saveCurveStartPoint(startPoint);
            getCamSettings().saveCurveVolume(volume);
        }
    }

    public void setCurveEndpoints(int startLine, int endLine) {
        // Accepted only when both lines lie inside the frame and the span is 16 to 64 lines;
        // otherwise the call has no effect.
        if (startLine >= 0 && endLine <= this.owner.settings.lineCount - 1) {
            int totalLines = (endLine - startLine) + 1;
            if (totalLines >= 16 && totalLines <= 64) {
                this.curve.points[0] = (byte) (startLine & 255);
                this.curve.points[15] = (byte) (endLine & 255);
                // Interior points are evenly spaced and rounded. From 10 to 40 the step is 2,
                // giving 12, 14 and so on up to 38.
                float step = ((float) (endLine - startLine)) / 15.0f;
                for (int i = 1; i <= 14; i++) {
                    this.curve.points[i] = (byte) (((int) ((((float) startLine) + (((float) i) * step)) + 0.5)) & 255);
                }
                this.curveDirty = true;
                getCamSettings().saveCurveLineStart(startLine);
                getCamSettings().saveCurveLineEnd(endLine);
            }
        }
    }

    public void setCurveMode(int mode) {
        // Marks the registers dirty but is not saved, because setMode rebuilds the value.
        this.curve.mode = (byte) mode;
        this.curveDirty = true;
    }

    public void setCurveGain(int gain) {
        this.curve.gain = (byte) (gain & 255);
        this.curveDirty = true;
        getCamSettings().saveCurveGain(gain);
    }

    public void setCurveSteer(int steer) {
        // Without steering support, the sign code and the saved value are both forced to 0 steer.
        if (!this.owner.supportsSteering()) {
            steer = 0;
        }
        this.curve.steer = signToCode(steer);
        this.curveDirty = true;
        getCamSettings().saveCurveSteer(steer);
    }

    public void setCurveLevel(int level) {
        this.curve.level = (byte) (level & 255);
        this.curveDirty = true;
        getCamSettings().saveCurveLevel(level);
    }

    public void setDetailRange(int startPoint, int volume) {
        // Unlike setCurveRange, this never rejects input. The start is clamped to 20 to
        // sampleCount - 17 and the volume to 16 to 255.
        if (startPoint < 20) {
            startPoint = 20;
        } else if (startPoint > (this.owner.settings.sampleCount - 1) - 16) {
            startPoint = (this.owner.settings.sampleCount - 1) - 16;
        }
        if (volume > 255) {
            volume = 255;
        } else if (volume < 16) {
            volume = 16;
        }
        this.detail.startPoint = (byte) ((startPoint / 2) & 255);
        this.detail.volume = (byte) (volume & 255);
        this.detailDirty = true;
        // Must come after the volume byte is stored, because getScaledVolume reads detail.volume
        // to pick the focus index.
        setFocusPos(findNearestIndex(startPoint, getScaledVolume()));
        getCamSettings().saveDetailStartPoint(startPoint);
        getCamSettings().saveDetailVolume(volume);
    }

    public void setLinePos(int line) {
        // Line positions outside 0 to lineCount - 1 are ignored without saving.
        if (line >= 0 && line < this.owner.settings.lineCount) {
            this.detail.linePos = (byte) (line & 255);
            this.detailDirty = true;
            getCamSettings().saveDetailLinePos(line);
        }
    }

    public void setSteerIndex(int steer) {
        if (!this.owner.supportsSteering()) {
            steer = 0;
        }
        this.detail.steerIndex = signToCode(steer);
        this.detailDirty = true;
        getCamSettings().saveDetailSteer(steer);
    }

    public void setGain(int gain) {
        this.detail.gain = (byte) (gain & 255);
        this.detailDirty = true;
        getCamSettings().saveDetailGain(gain);
    }

    public void setAngle(int angle) {
        // Sets no dirty flag, since angle is not part of the detail packet.
        this.detail.angle = angle;
        getCamSettings().saveDetailAngle(angle);
    }

    public void setDynamicRange(int range) {
        this.detail.dynamicRange = (byte) (range & 255);
        this.detailDirty = true;
        getCamSettings().saveDetailDynamicRange(range);
    }

    public void setFocusPos(int pos) {
        this.detail.focusPos = (byte) (pos & 255);
        this.detailDirty = true;
        getCamSettings().saveDetailFocusPos(pos);
    }

    @Override
    public byte[] packHeader(int counter) {
        byte[] pkt = super.packHeader(counter);
        // Adds a class value into bits 2 and 3 of byte 2: 2 for curve modes, giving 2<<2 = 8, and
        // 3 for detail. Because it ORs, this sets bits but never clears them.
        if (pkt != null && pkt.length >= 4) {
            int classBits = 0;
            if (this.state == ScanRecord.MODE_COLOR || this.state == ScanRecord.MODE_PDI) {
                classBits = 2;
            } else if (this.state == ScanRecord.MODE_PW) {
                classBits = 3;
            }
            pkt[2] = (byte) (pkt[2] | (classBits << 2));
        }
        return pkt;
    }

    public byte[] buildCurvePacket(int counter) {
        // Emits only on counters divisible by ten with pending changes. The flag is cleared as
        // soon as the packet is built, so each change is sent once.
        if (counter % 10 != 0 || !this.curveDirty) {
            return null;
        }
        this.curveDirty = false;
        byte[] pkt = new byte[32];
        pkt[0] = 88;
        pkt[1] = -123;
        pkt[2] = this.curve.header0;
        pkt[3] = this.curve.header1;
        pkt[4] = this.curve.startOffset;
        pkt[5] = this.curve.volumeOffset;
        pkt[6] = this.curve.level;
        pkt[7] = this.curve.steer;
        pkt[8] = this.curve.mode;
        pkt[9] = this.curve.gain;
        for (int i = 10; i <= 14; i++) {
            pkt[i] = 0;
        }
        // checksum byte makes the first 16 bytes sum to zero modulo 256
        int sum = 0;
        // Byte 15 is still zero from the new array, so including it in the sum does not change the
        // result. A sum of 0x1F3 gives a low byte of 0xF3 and a checksum of 0x0D. Points in bytes
        // 16 to 31 lie outside the checksum.
        for (int i = 0; i <= 15; i++) {
            sum += pkt[i] & 255;
        }
        pkt[15] = (byte) ((0 - (sum & 255)) & 255);
        for (int i = 0; i < 16; i++) {
            pkt[i + 16] = this.curve.points[i];
        }
        return pkt;
    }

    public byte[] buildDetailPacket(int counter) {
        // Gated the same way as buildCurvePacket, by the counter and detailDirty.
        if (counter % 10 != 0 || !this.detailDirty) {
            return null;
        }
        this.detailDirty = false;
        byte[] pkt = new byte[16];
        pkt[0] = 89;
        pkt[1] = -107;
        pkt[2] = this.detail.header0;
        pkt[3] = this.detail.header1;
        pkt[4] = this.detail.linePos;
        pkt[5] = this.detail.steerIndex;
        pkt[6] = this.detail.startPoint;
        pkt[7] = this.detail.volume;
        pkt[8] = this.detail.dynamicRange;
        pkt[9] = this.detail.focusPos;
        pkt[10] = this.detail.gain;
        for (int i = 11; i <= 14; i++) {
            pkt[i] = 0;
        }
        // checksum byte makes all 16 bytes sum to zero modulo 256
        int sum = 0;
        // Byte 15 is still zero while the sum is taken, so the checksum covers bytes 0 to 14.
        for (int i = 0; i <= 15; i++) {
            sum += pkt[i] & 255;
        }
        pkt[15] = (byte) ((0 - (sum & 255)) & 255);
        return pkt;
    }

    @Override
    public byte[] buildPacket(int counter) {
        // Both builders run on every call and clear their own flags. Except on counters divisible
        // by ten with pending changes, they return null. The order is base, then curve, then
        // detail.
        byte[] pkt = super.buildPacket(counter);
        byte[] curvePkt = buildCurvePacket(counter);
        byte[] detailPkt = buildDetailPacket(counter);
        return ScanView.concat(ScanView.concat(pkt, curvePkt), detailPkt);
    }

    @Override
    public void applyJson(JSONObject scanObj) {
        if (scanObj != null) {
            // Every key is optional and is read as a string. A JSONException skips the remaining
            // keys, but super.applyJson still runs, while a NumberFormatException from parseInt is
            // not caught here. setDetailRange runs before COLOR_BD_FOCUS_POS, so an explicit focus
            // value overrides the computed one.
            try {
                if (!scanObj.isNull("bc_gain")) {
                    setCurveGain(Integer.parseInt(scanObj.getString("bc_gain")));
                }
                if (!scanObj.isNull("COLOR_BC_LINE_START") && !scanObj.isNull("COLOR_BC_LINE_END")) {
                    setCurveEndpoints(Integer.parseInt(scanObj.getString("COLOR_BC_LINE_START")),
                            Integer.parseInt(scanObj.getString("COLOR_BC_LINE_END")));
                }
                if (!scanObj.isNull("COLOR_BC_STEER")) {
                    setCurveSteer(Integer.parseInt(scanObj.getString("COLOR_BC_STEER")));
                }
                if (!scanObj.isNull("COLOR_BC_VOLUME") && !scanObj.isNull("COLOR_BC_START_POINT")) {
                    int volume = Integer.parseInt(scanObj.getString("COLOR_BC_VOLUME"));
                    setCurveRange(Integer.parseInt(scanObj.getString("COLOR_BC_START_POINT")), volume);
                }
                if (!scanObj.isNull("COLOR_BD_STEER_INDEX")) {
                    setSteerIndex(Integer.parseInt(scanObj.getString("COLOR_BD_STEER_INDEX")));
                }
                if (!scanObj.isNull("COLOR_BD_START_POINT") && !scanObj.isNull("COLOR_BD_VOLUME")) {
                    setDetailRange(Integer.parseInt(scanObj.getString("COLOR_BD_START_POINT")),
                            Integer.parseInt(scanObj.getString("COLOR_BD_VOLUME")));
                }
                if (!scanObj.isNull("COLOR_BD_LINE_POS")) {
                    setLinePos(Integer.parseInt(scanObj.getString("COLOR_BD_LINE_POS")));
                }
                if (!scanObj.isNull("COLOR_BD_GAIN")) {
                    setGain(Integer.parseInt(scanObj.getString("COLOR_BD_GAIN")));
                }
                if (!scanObj.isNull("COLOR_BD_ANGLE")) {
                    setAngle(Integer.parseInt(scanObj.getString("COLOR_BD_ANGLE")));
                }
                if (!scanObj.isNull("COLOR_BD_DYNAMIC_RANGE")) {
                    setDynamicRange(Integer.parseInt(scanObj.getString("COLOR_BD_DYNAMIC_RANGE")));
                }
                if (!scanObj.isNull("COLOR_BD_FOCUS_POS")) {
                    setFocusPos(Integer.parseInt(scanObj.getString("COLOR_BD_FOCUS_POS")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.applyJson(scanObj);
        }
    }
}
