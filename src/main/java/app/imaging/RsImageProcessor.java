/*
 * Filters grayscale frames for display, using a filter level from 0 (pass-through) to 4 and a mode
 * that picks one of three preset families. processFrame caches the last input and output, and on
 * newer Android versions tries a timed native filter. Otherwise it runs a ProcessTask that drives
 * a RenderScript pipeline through the shared ProcessingEngine. reallocateBuffers sizes the
 * pipeline's allocation fields. The stages must run in runProcessing's order because several of
 * them reuse grayBlurred as scratch. initialize must come first.
 */
package app.imaging;

import android.os.AsyncTask;
import android.os.Build;

import androidx.renderscript.Allocation;
import androidx.renderscript.Element;
import androidx.renderscript.RenderScript;
import androidx.renderscript.ScriptIntrinsicBlur;
import androidx.renderscript.Type;

import app.camera.ColorMapSource;
import com.mimero.processing.ProcessingEngine;

public class RsImageProcessor {
    public Allocation blurPyramid1;
    public Allocation blurPyramid2;
    public Allocation blurPyramid3;
    public Allocation blurPyramid4;
    public float blurRadius;
    public Allocation colorLut;
    public float contrast;
    public RenderScript renderScript = null;
    /**
     * Native filter that processFrame tries first, when acceleratedEnabled is set and SDK_INT is
     * 28 or higher.
     */
    public RenderScriptFilter nativeFilter = new RenderScriptFilter();
    public boolean acceleratedEnabled = false;
    public int mode = 0;
    public int filterLevel = 0;
    public int kernelSize;
    public float lutCenter;
    public float lutSteepness;
    public int smoothPasses = 0;
    public double rangeLow;
    public double rangeHigh;
    public int tileScale;
    /**
     * Four presets indexed by filterLevel - 1; each slot holds its own copy, written by
     * setFilterPreset.
     */
    public FilterParams[] filterPresets = new FilterParams[4];
    public int imageHeight = 0;
    public int imageWidth = 0;
    /**
     * These cache keys start at -1, so the first updateLut call always builds the tables.
     */
    public float cachedLutCenter = -1.0f;
    public float cachedLutSteepness = -1.0f;
    public byte[] cachedInput = null;
    public byte[] cachedOutput = null;
    public int cachedLevel = -1;
    public int cachedMode = -1;
    /**
     * Benchmark state for the native path: the number of calls since the last reset, the summed
     * native time in milliseconds, and the wall-clock start of the current window (0 when no
     * window is open).
     */
    public int warmupCount = 0;
    public long processingTimeSum = 0;
    public long benchmarkStart = 0;
    public boolean hasAsyncResult = false;
    public Allocation halfResA;
    public Allocation halfResB;
    public Allocation quarterResC;
    public Allocation quarterResD;
    public Allocation quarterResE;
    public Allocation quarterResF;
    public Allocation quarterResG;
    public Allocation quarterResH;
    public Allocation halfResI;
    public Allocation halfResJ;
    public Allocation halfResK;
    public Allocation lutCoarse;
    public Allocation lutFine;
    public Allocation fullResN;
    public Allocation halfResO;
    public Allocation halfResP;
    public Allocation halfResQ;
    public Allocation fullResR;
    public Allocation halfResS;
    public Allocation fullResT;
    public Allocation fullResU;
    public Allocation fullResV;
    public Allocation fullResW;
    public ScriptIntrinsicBlur blurScript;
    /**
     * grayInput receives each frame. grayBlurred is scratch for every blur and also holds the
     * final result before it is copied out.
     */
    public Allocation grayInput;
    public Allocation grayBlurred;
    public ProcessingEngine engine;
    public static RsImageProcessor instance = null;
    /**
     * Always true, so none of the assertion checks in this class ever throw.
     */
    private static final boolean assertionsOff;

    static {
        assertionsOff = true;
    }

    /**
     * Creates the singleton on first use, with filtering off and the default preset family, so all
     * four filterPresets slots are filled before applyLevelParams can read them. Because mode also
     * starts at 0, a later setMode(0) does not apply the presets again.
     */
    public static synchronized RsImageProcessor getInstance() {
        if (instance == null) {
            instance = new RsImageProcessor();
            instance.setFilterLevel(0);
            instance.applyPreset(0);
        }
        if (!assertionsOff && instance == null) {
            throw new AssertionError();
        }
        return instance;
    }

    /**
     * Fills all four presets from one FilterParams object, changing only contrast and rangeLow
     * between levels; reusing the object works because setFilterPreset stores a copy. Preset 1
     * uses kernel 5 with one smooth pass. Preset 2 uses two smooth passes and contrast from 1.2 to
     * 1.8. Any other value uses kernel 15, center 0.2, steepness 1.5, no smoothing and contrast
     * from 1.0 to 1.3.
     */
    public final void applyPreset(int preset) {
        FilterParams params;
        if (preset == 1) {
            params = new FilterParams();
            params.kernelSize = 5;
            params.lutCenter = 0.1f;
            params.lutSteepness = 3.5f;
            params.smoothPasses = 1;
        } else if (preset == 2) {
            FilterParams harmonicParams = new FilterParams();
            harmonicParams.kernelSize = 5;
            harmonicParams.lutCenter = 0.1f;
            harmonicParams.lutSteepness = 3.5f;
            harmonicParams.smoothPasses = 2;
            harmonicParams.contrast = 1.2f;
            harmonicParams.blurRadius = 5.0f;
            harmonicParams.rangeLow = 1.8f;
            harmonicParams.rangeHigh = 1.0f;
            setFilterPreset(0, harmonicParams);
            harmonicParams.contrast = 1.4f;
            harmonicParams.rangeLow = 1.6f;
            setFilterPreset(1, harmonicParams);
            harmonicParams.contrast = 1.6f;
            harmonicParams.rangeLow = 1.3f;
            setFilterPreset(2, harmonicParams);
            harmonicParams.contrast = 1.8f;
            harmonicParams.rangeLow = 1.15f;
            setFilterPreset(3, harmonicParams);
            // Returns here because the shared steps below would otherwise overwrite the preset 2
            // contrasts with 1.0 to 1.3.
            return;
        } else {
            params = new FilterParams();
            params.kernelSize = 15;
            params.lutCenter = 0.2f;
            params.lutSteepness = 1.5f;
            params.smoothPasses = 0;
        }
        params.contrast = 1.0f;
        params.blurRadius = 5.0f;
        params.rangeLow = 1.8f;
        params.rangeHigh = 1.0f;
        setFilterPreset(0, params);
        params.contrast = 1.1f;
        params.rangeLow = 1.6f;
        setFilterPreset(1, params);
        params.contrast = 1.2f;
        params.rangeLow = 1.3f;
        setFilterPreset(2, params);
        params.contrast = 1.3f;
        params.rangeLow = 1.15f;
        setFilterPreset(3, params);
    }

    /**
     * Copies params field by field into a new object, so later changes to the caller's object
     * never reach the stored preset. Levels outside 0..3 are ignored without error.
     */
    public final void setFilterPreset(int level, FilterParams params) {
        if (level >= 0 && level < 4) {
            FilterParams copy = new FilterParams();
            copy.kernelSize = params.kernelSize;
            copy.lutCenter = params.lutCenter;
            copy.lutSteepness = params.lutSteepness;
            copy.smoothPasses = params.smoothPasses;
            copy.contrast = params.contrast;
            copy.blurRadius = params.blurRadius;
            copy.rangeLow = params.rangeLow;
            copy.rangeHigh = params.rangeHigh;
            this.filterPresets[level] = copy;
        }
    }

    /**
     * Loads the active preset into the working fields that the pipeline stages read. filterLevel
     * must be 1..4: level 1 reads slot 0 and level 4 reads slot 3. Level 0 would index -1, which
     * processFrame avoids by returning before this call.
     */
    public final void applyLevelParams() {
        FilterParams params = this.filterPresets[this.filterLevel - 1];
        this.kernelSize = params.kernelSize;
        this.lutCenter = params.lutCenter;
        this.lutSteepness = params.lutSteepness;
        this.smoothPasses = params.smoothPasses;
        this.contrast = params.contrast;
        this.blurRadius = params.blurRadius;
        this.rangeLow = params.rangeLow;
        this.rangeHigh = params.rangeHigh;
    }

    public void setFilterLevel(int level) {
        this.filterLevel = level;
        if (this.filterLevel < 0) {
            this.filterLevel = 0;
        } else if (this.filterLevel > 4) {
            this.filterLevel = 4;
        }
    }

    public void initialize(RenderScript rs, ProcessingEngine shared) {
        this.renderScript = rs;
        this.engine = shared;
        this.nativeFilter.attachRenderScript(rs);
    }

    public void setAcceleratedEnabled(boolean enabled) {
        this.acceleratedEnabled = enabled;
    }

    /**
     * Rebuilds the color table only when the scale changes or no table exists yet. The allocation
     * holds tileScale² × 256 × 3 ints, and the same count is copied from ColorMapSource; with
     * scale 7 that is 49 × 256 × 3 = 37632 entries.
     */
    public final void setTileScale(int scale) {
        if (scale != this.tileScale || this.colorLut == null) {
            this.tileScale = scale;
            this.engine.setTileScale(scale);
            this.colorLut = Allocation.createTyped(this.renderScript, Type.createX(this.renderScript, Element.I32(this.renderScript), this.tileScale * 256 * this.tileScale * 3));
            int[] colorData = ColorMapSource.getInstance().buildLut();
            this.colorLut.copy1DRangeFrom(0, this.tileScale * this.tileScale * 16 * 16 * 3, colorData);
            this.engine.setColorLut(this.colorLut);
        }
    }

    /**
     * Each blur starts from grayInput, not from the previous level. Because grayBlurred is only
     * scratch, every result is copied out before the next blur overwrites it. The first level is
     * an unblurred copy.
     */
    public final void buildPyramid() {
        copyAllocation(this.grayInput, this.blurPyramid1);
        blurAllocation(this.grayInput, this.grayBlurred, 4.515f);
        copyAllocation(this.grayBlurred, this.blurPyramid2);
        blurAllocation(this.grayInput, this.grayBlurred, 12.495f);
        copyAllocation(this.grayBlurred, this.blurPyramid3);
        blurAllocation(this.grayInput, this.grayBlurred, 20.66f);
        copyAllocation(this.grayBlurred, this.blurPyramid4);
        this.engine.setPyramid1(this.blurPyramid1);
        this.engine.setPyramid2(this.blurPyramid2);
        this.engine.setPyramid3(this.blurPyramid3);
        this.engine.setPyramid4(this.blurPyramid4);
    }

    public final void configureFilterChain() {
        this.engine.setQuarterResC(this.quarterResC);
        this.engine.setQuarterResD(this.quarterResD);
        this.engine.setQuarterResE(this.quarterResE);
        this.engine.setQuarterResF(this.quarterResF);
        this.engine.setQuarterResG(this.quarterResG);
        this.engine.setQuarterResH(this.quarterResH);
        this.engine.setHalfResI(this.halfResI);
        this.engine.setHalfResJ(this.halfResJ);
        this.engine.setHalfResK(this.halfResK);
        this.engine.setHalfResA(this.halfResA);
        this.engine.setHalfResB(this.halfResB);
        this.engine.setPassCount(2);
        this.engine.runAll();
        this.engine.processA(this.halfResA, this.halfResA);
        this.engine.processB(this.halfResB, this.halfResB);
        this.engine.processC(this.quarterResC, this.quarterResC);
        this.engine.processF(this.quarterResF, this.quarterResF);
        this.engine.stageF();
        this.engine.processInPlace(this.quarterResF, this.quarterResF);
        this.engine.stageG();
        this.engine.processInPlace(this.quarterResG, this.quarterResG);
        this.engine.stageH();
        this.engine.processInPlace(this.quarterResH, this.quarterResH);
    }

    /**
     * Uses kernelSize from applyLevelParams and the tables filled by updateLut, so both must have
     * run for this frame.
     */
    public final void setupEdgeFilter() {
        this.engine.setKernelSize(this.kernelSize);
        this.engine.setLutCoarse(this.lutCoarse);
        this.engine.setLutFine(this.lutFine);
        this.engine.setFullResN(this.fullResN);
        this.engine.setHalfResO(this.halfResO);
        this.engine.setHalfResP(this.halfResP);
        this.engine.setHalfResQ(this.halfResQ);
        this.engine.bindEdge(this.halfResI, this.halfResO);
        this.engine.runEdgeKernel();
        this.engine.execute(this.fullResN, this.fullResN);
    }

    /**
     * Passes the preset's smoothPasses to the engine. It reads halfResB, which
     * configureFilterChain has already handed to processB.
     */
    public final void setupSmoothFilter() {
        this.engine.setSmoothPasses(this.smoothPasses);
        this.engine.setHalfResS(this.halfResS);
        this.engine.setFullResR(this.fullResR);
        this.engine.bindSmooth(this.halfResB, this.halfResS);
        this.engine.runSmoothKernel();
        this.engine.execute(this.fullResR, this.fullResR);
    }

    /**
     * Reads fullResR, which setupSmoothFilter wrote, and blurs a transferred copy with the
     * preset's blurRadius. This reuses grayBlurred, so the pyramid blurs must already have been
     * copied out.
     */
    public final void runBlurPasses() {
        this.engine.setContrast(this.contrast);
        this.engine.transfer(this.fullResR, this.fullResT);
        blurAllocation(this.fullResT, this.grayBlurred, this.blurRadius);
        this.engine.copy(this.grayBlurred, this.fullResU);
        this.engine.setFullResU(this.fullResU);
        this.engine.setFullResV(this.fullResV);
        this.engine.bindBlur(this.fullResR, this.fullResV);
    }

    /**
     * Sets the preset's range values and binds fullResV to fullResW, the buffer that runProcessing
     * transfers into grayBlurred for output.
     */
    public final void runFinalScale() {
        this.engine.setRangeLow(this.rangeLow);
        this.engine.setRangeHigh(this.rangeHigh);
        this.engine.applyLevels();
        this.engine.setFullResW(this.fullResW);
        this.engine.bindFinal(this.fullResV, this.fullResW);
    }

    /**
     * Clamps the radius to 1..25 because ScriptIntrinsicBlur accepts radii above 0 and up to 25. A
     * preset radius of 5 passes unchanged, while 30 would become 25.
     */
    public final void blurAllocation(Allocation input, Allocation output, float radius) {
        if (radius < 1.0f) {
            radius = 1.0f;
        } else if (radius > 25.0f) {
            radius = 25.0f;
        }
        this.blurScript.setRadius(radius);
        this.blurScript.setInput(input);
        this.blurScript.forEach(output);
    }

    public final void copyAllocation(Allocation input, Allocation output) {
        this.engine.copy(input, output);
    }

    public final void transferAllocation(Allocation input, Allocation output) {
        this.engine.transfer(input, output);
    }

    // Logistic curve over evenly spaced points, rescaled to span [outMin, outMax]
    public final void buildCurve(double[] out, int count, double outMin, double outMax, double center, double steepness) {
        // Expects count to be at least 2 and out to be at least that long. The first pass spaces
        // the points evenly; the second maps each point x to outMin +
        // outRange/(exp(-4·steepness·(x-center))+1); the last pass stretches the results so the
        // ends land exactly on outMin and outMax.
        double outRange = outMax - outMin;
        double step = outRange / (count - 1);
        out[0] = outMin;
        out[count - 1] = outMax;
        for (int i = 1; i < count - 1; i++) {
            out[i] = outMin + (i * step);
        }
        double offset = -steepness;
        for (int i = 0; i < count; i++) {
            out[i] = outMin + (outRange / (Math.exp(offset * 4.0d * (out[i] - center)) + 1.0d));
        }
        // Example for 0..1 with center 0.2 and steepness 1.5: the logistic gives about 0.232 at
        // x=0, 0.5 at x=0.2 and 0.992 at x=1. Rescaling then maps x=0.2 to
        // (0.5-0.232)/(0.992-0.232) ≈ 0.353.
        if (count > 0) {
            double low = out[0];
            double high = out[count - 1];
            for (int i = 0; i < count; i++) {
                out[i] = outMin + (((out[i] - low) * outRange) / (high - low));
            }
        }
    }

    /**
     * Rebuilds both tables only when lutCenter or lutSteepness has changed since the last build, or
     * after reallocateBuffers has created new tables. A
     * 136-point curve on 0..1 is rounded into a coarse table of 0..15 and a fine table of 0..256,
     * so a curve value of 0.5 gives 8 and 128. The allocations must already exist, which
     * runProcessing ensures by calling reallocateBuffers first.
     */
    public final void updateLut() {
        if (this.lutCenter != this.cachedLutCenter || this.lutSteepness != this.cachedLutSteepness) {
            this.cachedLutCenter = this.lutCenter;
            this.cachedLutSteepness = this.lutSteepness;
            double[] curve = new double[136];
            buildCurve(curve, 136, 0.0d, 1.0d, this.cachedLutCenter, this.cachedLutSteepness);
            int[] coarse = new int[136];
            int[] fine = new int[136];
            for (int i = 0; i < 136; i++) {
                coarse[i] = (int) ((curve[i] * 15.0d) + 0.5d);
                fine[i] = (int) ((curve[i] * 256.0d) + 0.5d);
            }
            this.lutCoarse.copy1DRangeFrom(0, 136, coarse);
            this.lutFine.copy1DRangeFrom(0, 136, fine);
        }
    }

    /**
     * Returns false and keeps every buffer when an input allocation already exists at the same
     * size; otherwise it sizes everything for the new image and returns true. Full buffers are
     * width × height, half buffers width/2 × height/2 and quarter buffers width/4 × height/2. For
     * example, 512 × 400 gives 256 × 200 and 128 × 200.
     */
    public final boolean reallocateBuffers(int height, int width) {
        if (this.grayInput != null && this.imageHeight == height && this.imageWidth == width) {
            return false;
        }
        if (this.blurScript == null) {
            this.blurScript = ScriptIntrinsicBlur.create(this.renderScript, Element.U8(this.renderScript));
        }
        this.imageHeight = height;
        this.imageWidth = width;
        this.engine.setImageHeight(this.imageHeight);
        this.engine.setImageWidth(this.imageWidth);
        Type byteType = Type.createXY(this.renderScript, Element.U8(this.renderScript), this.imageWidth, this.imageHeight);
        this.grayInput = Allocation.createTyped(this.renderScript, byteType);
        this.grayBlurred = Allocation.createTyped(this.renderScript, byteType);
        Type intType = Type.createXY(this.renderScript, Element.I32(this.renderScript), this.imageWidth, this.imageHeight);
        Type quarterIntType = Type.createXY(this.renderScript, Element.I32(this.renderScript), this.imageWidth / 4, this.imageHeight / 2);
        Type halfIntType = Type.createXY(this.renderScript, Element.I32(this.renderScript), this.imageWidth / 2, this.imageHeight / 2);
        Allocation.createTyped(this.renderScript, intType);
        this.blurPyramid1 = Allocation.createTyped(this.renderScript, intType);
        this.blurPyramid2 = Allocation.createTyped(this.renderScript, intType);
        this.blurPyramid3 = Allocation.createTyped(this.renderScript, intType);
        this.blurPyramid4 = Allocation.createTyped(this.renderScript, intType);
        this.halfResA = Allocation.createTyped(this.renderScript, halfIntType);
        this.halfResB = Allocation.createTyped(this.renderScript, halfIntType);
        this.quarterResC = Allocation.createTyped(this.renderScript, quarterIntType);
        this.quarterResD = Allocation.createTyped(this.renderScript, quarterIntType);
        this.quarterResE = Allocation.createTyped(this.renderScript, quarterIntType);
        this.quarterResF = Allocation.createTyped(this.renderScript, quarterIntType);
        this.quarterResG = Allocation.createTyped(this.renderScript, quarterIntType);
        this.quarterResH = Allocation.createTyped(this.renderScript, quarterIntType);
        Allocation.createTyped(this.renderScript, intType);
        Allocation.createTyped(this.renderScript, intType);
        Allocation.createTyped(this.renderScript, intType);
        this.halfResI = Allocation.createTyped(this.renderScript, halfIntType);
        this.halfResJ = Allocation.createTyped(this.renderScript, halfIntType);
        this.halfResK = Allocation.createTyped(this.renderScript, halfIntType);
        this.lutCoarse = Allocation.createTyped(this.renderScript, intType);
        this.lutFine = Allocation.createTyped(this.renderScript, intType);
        this.cachedLutCenter = -1.0f;
        this.cachedLutSteepness = -1.0f;
        this.fullResN = Allocation.createTyped(this.renderScript, intType);
        Allocation.createTyped(this.renderScript, intType);
        Allocation.createTyped(this.renderScript, intType);
        this.halfResO = Allocation.createTyped(this.renderScript, halfIntType);
        this.halfResP = Allocation.createTyped(this.renderScript, halfIntType);
        this.halfResQ = Allocation.createTyped(this.renderScript, halfIntType);
        this.fullResR = Allocation.createTyped(this.renderScript, intType);
        this.halfResS = Allocation.createTyped(this.renderScript, halfIntType);
        this.fullResT = Allocation.createTyped(this.renderScript, byteType);
        Allocation.createTyped(this.renderScript, byteType);
        Allocation.createTyped(this.renderScript, intType);
        this.fullResU = Allocation.createTyped(this.renderScript, intType);
        this.fullResV = Allocation.createTyped(this.renderScript, intType);
        this.fullResW = Allocation.createTyped(this.renderScript, intType);
        return true;
    }

    public class FilterParams {
        public float blurRadius;
        public float contrast;
        public int kernelSize;
        public float lutCenter;
        public float lutSteepness;
        public float rangeHigh;
        public float rangeLow;
        public int smoothPasses;

        public FilterParams() {
        }
    }

    /**
     * Runs one frame through the RenderScript pipeline on a pool thread. processFrame waits on
     * get, so the caller still sees a blocking call.
     */
    public class ProcessTask extends AsyncTask<Integer, Void, Integer> {
        public int height;
        public byte[] inputData;
        public byte[] outputData;
        public int width;

        public ProcessTask() {
        }

        /**
         * Allocates a fresh zero-filled output of width × height bytes for every frame, so any
         * output left unwritten stays all zeros.
         */
        public void setInput(byte[] input, int w, int h) {
            this.inputData = input;
            this.width = w;
            this.height = h;
            this.outputData = new byte[(this.width * this.height)];
        }

        public byte[] getOutput() {
            return this.outputData;
        }

        public Integer runProcessing(Integer... params) {
            RsImageProcessor.this.setTileScale(7);
            // Buffers were just (re)created: this frame is not processed
            if (RsImageProcessor.this.reallocateBuffers(this.width, this.height)) {
                // The output array stays all zeros, so the first frame at each new size comes back
                // blank.
                return 0;
            }
            RsImageProcessor.this.updateLut();
            RsImageProcessor.this.grayInput.copy2DRangeFrom(0, 0, this.height, this.width, this.inputData);
            // Stage order matters: each stage reads allocations written by earlier ones, and
            // buildPyramid, runBlurPasses and the final transfer all reuse grayBlurred.
            RsImageProcessor.this.buildPyramid();
            RsImageProcessor.this.configureFilterChain();
            RsImageProcessor.this.setupEdgeFilter();
            RsImageProcessor.this.setupSmoothFilter();
            RsImageProcessor.this.runBlurPasses();
            RsImageProcessor.this.runFinalScale();
            RsImageProcessor.this.transferAllocation(RsImageProcessor.this.fullResW, RsImageProcessor.this.grayBlurred);
            RsImageProcessor.this.grayBlurred.copy2DRangeTo(0, 0, this.height, this.width, this.outputData);
            return 0;
        }

        @Override
        public Integer doInBackground(Integer... params) {
            return runProcessing(params);
        }
    }

    /**
     * Returns a width × height filtered frame, or the input array itself at level 0. A repeated
     * frame with the same level and mode is answered from the cache. Otherwise the native filter
     * may run and be timed, and the RenderScript task runs when the native path gave nothing or
     * the task has not yet run. The returned array is kept as cachedOutput, so callers must not
     * change it.
     */
    public byte[] processFrame(byte[] input, int width, int height) {
        boolean same;
        if (!assertionsOff && input == null) {
            throw new AssertionError();
        } else if (!assertionsOff && width <= 0) {
            throw new AssertionError();
        } else if (assertionsOff || height > 0) {
            // A cache hit needs an input of equal length with identical bytes, compared one by
            // one, plus an unchanged filterLevel and mode.
            if (this.cachedInput != null && this.cachedInput.length == input.length && this.cachedLevel == this.filterLevel && this.cachedMode == this.mode) {
                int i = 0;
                while (true) {
                    if (i >= this.cachedInput.length) {
                        same = true;
                        break;
                    } else if (this.cachedInput[i] != input[i]) {
                        same = false;
                        break;
                    } else {
                        i++;
                    }
                }
                if (same) {
                    if (assertionsOff || this.cachedOutput != null) {
                        return this.cachedOutput;
                    }
                    throw new AssertionError();
                }
            }
            this.cachedMode = this.mode;
            this.cachedLevel = this.filterLevel;
            this.cachedInput = input.clone();
            // Level 0 is pass-through, and returning here also keeps applyLevelParams from
            // indexing filterPresets at -1.
            if (this.cachedLevel == 0) {
                this.cachedOutput = input;
                return this.cachedOutput;
            }
            byte[] result = null;
            if (this.acceleratedEnabled && Build.VERSION.SDK_INT >= 28) {
                // The check runs before warmupCount is incremented, so a window opens only on the
                // 12th call after a reset.
                if (this.benchmarkStart == 0 && this.warmupCount > 10) {
                    this.benchmarkStart = System.currentTimeMillis();
                }
                long t0 = System.currentTimeMillis();
                for (int i2 = 0; i2 < 1; i2++) {
                    result = this.nativeFilter.filter(input, width, height, this.mode, this.filterLevel);
                }
                long t1 = System.currentTimeMillis();
                this.warmupCount++;
                if (this.benchmarkStart > 0) {
                    this.processingTimeSum += t1 - t0;
                    // windowMs holds the wall-clock milliseconds since the window opened, while
                    // processingTimeSum counts only native filter time.
                    float windowMs = ((float) (System.currentTimeMillis() - this.benchmarkStart)) + 0.0f;
                    // After 2 s, turn the accelerated path off if it took over 80% of that time
                    if (windowMs >= 2000.0f) {
                        // Example: 1700 ms of native time in a 2000 ms window gives 0.85, which
                        // turns acceleration off; 1200 ms gives 0.6 and only closes the window.
                        // Setting warmupCount to 10 lets one more call pass before the next window
                        // opens.
                        if (((float) this.processingTimeSum) / windowMs > 0.8f) {
                            this.acceleratedEnabled = false;
                            this.warmupCount = 10;
                            this.processingTimeSum = 0;
                            this.benchmarkStart = 0;
                        } else {
                            this.warmupCount = 10;
                            this.processingTimeSum = 0;
                            this.benchmarkStart = 0;
                        }
                    }
                }
            }
            // Because hasAsyncResult starts false, the first filtered frame always goes through
            // the RenderScript task, even after a native result. After that, the task runs only
            // when the native filter returned null or was not used.
            if (result == null || !this.hasAsyncResult) {
                applyLevelParams();
                ProcessTask task = new ProcessTask();
                task.setInput(input, width, height);
                try {
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[0]);
                    // get blocks until the task finishes. Any exception is dropped, and the output
                    // array is returned as it stands.
                    task.get();
                } catch (Exception e) {
                }
                result = task.getOutput();
                this.hasAsyncResult = true;
            }
            this.cachedOutput = result;
            return this.cachedOutput;
        } else {
            throw new AssertionError();
        }
    }

    public void resetTiming() {
        this.warmupCount = 0;
        this.processingTimeSum = 0;
        this.benchmarkStart = 0;
    }

    /**
     * Out-of-range modes fall back to 0. The presets are rebuilt only when the mode actually
     * changes, and the working fields are refreshed later, when processFrame calls
     * applyLevelParams.
     */
    public void setMode(int newMode) {
        if (newMode < 0 || newMode > 2) {
            newMode = 0;
        }
        if (newMode != this.mode) {
            this.mode = newMode;
            applyPreset(newMode);
        }
    }
}
