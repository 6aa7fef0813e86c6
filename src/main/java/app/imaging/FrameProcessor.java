/*
 * Turns a stream of frames tagged with code 0, 1 or 2 into compound frames. pushFrame keeps a
 * sliding window of the last three codes and frames for the selected index. Once that window holds
 * one frame of each code, combineFrames blends them with the fixed or dynamic processor for that
 * index. One of the configure methods must run first, because combineFrames indexes
 * fixedProcessors or dynamicProcessors without a null check. With smoothing on, combineFrames also
 * compares the two newest raw frames: it either stores a copy of the new output in lastOutput or,
 * when they match, returns the stored copy or null depending on caching.
 */
package app.imaging;

import app.camera.DynamicProcessor;
import app.camera.PerspectiveRaster;
import java.util.ArrayList;

/**
 *  compounding frame processor
 *
 */
public class FrameProcessor {
    // codes and frames of the last three pushed frames
    public ArrayList<Byte> codes = new ArrayList<Byte>();
    /**
     * Parallel to codes: entry i of frames was pushed with code codes.get(i). The arrays are
     * stored by reference, not copied, so a caller that reuses a buffer changes the frame held
     * here.
     */
    public ArrayList<byte[]> frames = new ArrayList<byte[]>();

    // one processor per index
    public PerspectiveRaster[] fixedProcessors = new PerspectiveRaster[4];
    /**
     * Chooses which processor array combineFrames uses. Only configureDynamic sets it true and
     * only reconfigureFixed sets it false.
     */
    public boolean dynamicMode = false;
    public DynamicProcessor[] dynamicProcessors = new DynamicProcessor[4];
    public int width;
    public int height;
    /**
     * Starts at 0. pushFrame clears both buffers whenever a push arrives with a different index.
     */
    public int selectedIndex;
    public boolean correctionEnabled;
    /**
     * correctionScale and correctionShift are handed to updateShadow each time a corrected
     * compound frame is made, so setCorrection takes effect on the next combine.
     */
    public float correctionScale;
    public int correctionShift;

    /**
     * Last depth given to processSingleFrame, read back by getDepth; compounding ignores it.
     */
    public int depth;
    public boolean smoothingEnabled;
    public boolean cachingEnabled;

    /**
     * Copy of the most recent compound output that differed from the frame before it.
     * setSmoothingAndCaching resets it to null.
     */
    public byte[] lastOutput;

    /**
     * Set to true in the static block, so the checks guarded by it are skipped.
     */
    private static final boolean assertionsOff;

    public void setCorrection(final float correctionScale, final int correctionShift) {
        this.correctionScale = correctionScale;
        this.correctionShift = correctionShift;
    }
    
    public void configureDynamic(final int frameWidth, final int frameHeight, 
                                 final double radius, final double fanAngle, final double steerAngle, 
                                 final float[] scales) {
        // Only configureDynamic switches to dynamic mode; configureFixed and configureFrom leave
        // the flag as it is.
        dynamicMode = true;
        
        // Every configure method except reconfigureFixed empties the window, so the next compound
        // frame needs three fresh pushes.
        codes.clear();
        frames.clear();
        
        width = frameWidth;
        height = frameHeight;
        
        // scales needs at least four entries. A shorter array throws
        // ArrayIndexOutOfBoundsException after the earlier processors have already been replaced.
        for (int i = 0; i < 4; i++) {
             final float scale = scales[i];
            dynamicProcessors[i] = new DynamicProcessor(width, height, radius, fanAngle, steerAngle, scale);
        }
    }

    public void configureFixed(final int frameWidth, final int frameHeight, 
                               final float radius, final float fieldAngle, final float[] pixelSizes) {
        // sanity check
        if (!assertionsOff && 4 != pixelSizes.length) {
            throw new AssertionError();
        }
        
        codes.clear();
        frames.clear();
        
        width = frameWidth;
        height = frameHeight;

        // pixelSizes must have four entries. The check above never throws because assertionsOff is
        // true, so a shorter array fails here with ArrayIndexOutOfBoundsException.
        for (int i = 0; i < 4; i++) {
             final float pixelSize = pixelSizes[i];
            fixedProcessors[i] = new PerspectiveRaster(width, height, radius, fieldAngle, pixelSize);
        }
    }

    /**
     * Takes the frame size and the two shared parameters from the probe's getters: width is the
     * line count and height the sample count.
     */
    public void configureFrom(final ArrayProbeBase referenceProbe) {
        codes.clear();
        frames.clear();
        
        width = referenceProbe.getLineCount();
        height = referenceProbe.getSampleCount();
         final float radius = referenceProbe.getCurvatureRadius();
         final float fieldAngle = referenceProbe.getFieldAngle();

        for (int i = 0; i < 4; i++) {
             // computeRange(i) of the probe's settings becomes the pixel size of processor i, one
             // for each index 0..3.
             final float pixelSize = referenceProbe.settings.computeRange(i);
            fixedProcessors[i] = new PerspectiveRaster(width, height, radius, fieldAngle, pixelSize);
        }
    }
    
    public void setCorrectionEnabled(final boolean correctionEnabled) {
        this.correctionEnabled = correctionEnabled;
    }
    
    public void setSmoothingAndCaching(final boolean smoothingEnabled, final boolean cachingEnabled) {
        this.smoothingEnabled = smoothingEnabled;
        this.cachingEnabled = cachingEnabled;
        // Dropping lastOutput keeps the caching path from returning an image made under the
        // previous flags.
        lastOutput = null;
    }

    /**
     * Returns a fresh copy of the compound frame, or null when the input is rejected, the window
     * is not full, the three codes are not all different, or smoothing suppresses the frame.
     * Example: pushes with codes 2, 1, 0 on index 1 return null, null, then a frame. A further
     * push with code 2 leaves the window 1, 0, 2 and returns another frame, while a window of 2,
     * 2, 1 returns null.
     */
    public byte[] pushFrame(final byte[] data, final int code, final int index) {
        // sanity check params
        if (!isValidCode(code)) {
            return null;
        }
        if (!isValidIndex(index)) {
            return null;
        }
        // Frames buffered under another index belong to that index's processor, so they are
        // discarded.
        if (index != selectedIndex) {
            codes.clear();
            frames.clear();
            selectedIndex = index;
        }

        // fill the code, frame buffers
        codes.add(new Byte((byte) (code & 0xFF)));
        frames.add(data);

        // keep only the last three entries
        if (codes.size() > 3) {
            // Each push adds exactly one entry, so removing the oldest once keeps the window at
            // three.
            codes.remove(0);
        }
        if (frames.size() > 3) {
            frames.remove(0);
        }

        byte[] compoundedFrame = null;

        // check if we can create the compound frame
        if (codes.size() >= 3) {
            // combineFrames returns null when a code is missing or smoothing suppresses the frame.
            compoundedFrame = combineFrames();
            if (compoundedFrame != null) {
                // hand out a copy of the compounded frame
                byte[] scanLines = new byte[compoundedFrame.length];
                // The copy lets callers modify the returned array without affecting lastOutput.
                System.arraycopy(compoundedFrame, 0, scanLines, 0, compoundedFrame.length); 
                return scanLines;
            }
        }

        return null;
    }

    /**
     * maps the sign of code to 2 (positive), 1 (negative) or 0
     */
    public byte[] pushSignedFrame(final byte[] data, final int code, final int index) {
        // Example: code 7 becomes 2, code -3 becomes 1 and 0 stays 0, so every int passes
        // isValidCode.
        return pushFrame(data, (code > 0) ? 2 : (code < 0) ? 1 : 0, index);
    }

    /**
     * Blends the three buffered frames for selectedIndex, and returns null unless the window holds
     * exactly three entries.
     */
    public byte[] combineFrames() {
        // sanity check
        if (codes.size() != 3) {
            return null;
        }
        if (!isValidIndex(selectedIndex)) {
            return null;
        }

        byte[] positive = null; // code 2
        byte[] negative = null; // code 1
        byte[] unity = null;    // code 0
        Byte code;
 
        // If a code repeats, the later frame overwrites the earlier one and another slot stays
        // null, so the null check below rejects the window. Any code other than 1 or 2 lands in
        // unity.
        for (int i = 0; i < 3; ++i) {
            code = codes.get(i);
            if (code.byteValue() == FrameProcessor.CODE_POS) {
                positive = frames.get(i);
            } else if (code.byteValue() == FrameProcessor.CODE_NEG) {
                negative = frames.get(i);
            } else {
                unity = frames.get(i);
            }
        }

        // all three codes must be present
        if (positive == null || negative == null || unity == null) {
            return null;
        }

        byte[] compoundedFrame = null;

        if (!dynamicMode) {
            final PerspectiveRaster processor = fixedProcessors[selectedIndex];
            // Argument order is positive, unity, negative.
            compoundedFrame = processor.blend(positive, unity, negative);

            // correction
            if (correctionEnabled) {
                // updateShadow runs before shade so the shading uses the current scale and shift.
                processor.updateShadow(correctionScale, correctionShift);
                compoundedFrame = processor.shade(compoundedFrame);
            }
        } else {
            // Dynamic mode has no correction step.
            final DynamicProcessor processor = dynamicProcessors[selectedIndex];
            compoundedFrame = processor.blend(positive, unity, negative);
        }

        // no comparison of consecutive frames
        if (!smoothingEnabled) {
           return compoundedFrame;
        }

        // nothing to compare
        if (compoundedFrame == null) {
            return compoundedFrame;
        }

        final byte[] output = compoundedFrame;
         // last and older are the newest and second-newest raw input frames, not compound frames.
         // Both must be at least 0xa00 bytes long or the loop throws
         // ArrayIndexOutOfBoundsException.
         final byte[] last = frames.get(2);
         final byte[] older = frames.get(1);

         int diffCount = 0;

        // count identical non-zero samples of the two latest frames in a fixed range;
        // any difference resets the count
        for (int j = 0x80a; j < 0xa00; ++j) {
            // Java bytes are signed, so only values 1..127 are counted; zero and bytes with the
            // top bit set are skipped.
            if (0 < last[j]) {
                if (last[j] != older[j]) {
                    diffCount = 0;
                    break;
                }
                ++diffCount;
            }
        }

        boolean frameChanged;
         
        // diffCount is zero when some counted sample differs, and also when last has no positive
        // sample in the range. Both cases are treated as a changed frame.
        frameChanged = diffCount <= 0;

        // frames differ: remember and return the new output
        if (frameChanged) {
            // Stored as a copy, so later changes to output do not alter the cached frame.
            lastOutput = new byte[output.length];
            System.arraycopy(output, 0, lastOutput, 0, output.length);
            return output;
        }

        // frames unchanged: return the remembered output if caching is on
        if (cachingEnabled) {
            // Null if no changed frame has arrived since lastOutput was last cleared.
            return lastOutput;
        }

        // Unchanged frame without caching, so pushFrame also returns null.
        return null;
    }
    
    public void reconfigureFixed(final int frameWidth, final int frameHeight, 
                                 final float radius, final float fieldAngle, final float[] pixelSizes) {
        // Unlike configureFixed, it keeps codes and frames and switches back to fixed mode. A
        // window buffered in dynamic mode is therefore blended next by the new fixed processors.
        dynamicMode = false;
        
        width = frameWidth;
        height = frameHeight;

        // pixelSizes needs four entries; there is no length check.
        for (int i = 0; i < 4; i++) {
             final float pixelSize = pixelSizes[i];
            fixedProcessors[i] = new PerspectiveRaster(width, height, radius, fieldAngle, pixelSize);
        }
    }

    /**
     * Rotates one frame with the fixed processor for index, even in dynamic mode. index is not
     * validated, so a value outside 0..3 throws after selectedIndex has already changed. Like
     * pushFrame, it clears the buffers on an index change.
     */
    public byte[] processSingleFrame(final byte[] data, final int depth, final int index) {
        if (index != selectedIndex) {
            codes.clear();
            frames.clear();
            selectedIndex = index;
        }
        this.depth = depth;
        final PerspectiveRaster processor = fixedProcessors[selectedIndex];
        return processor.rotate(data, depth);
    }

    private boolean isValidCode(final int code) {
        // Accepts exactly 0, 1 and 2.
        if (!(code < 0 || code > CODE_POS)) {
            return true;
        }
        return false;
    }

    private boolean isValidIndex(final int index) {
        // 0..3, matching the four-entry processor arrays.
        if (index < 0 || index >= 4) {
            return false;
        }
        return true;
    }
    
    // properties
    public boolean isCorrectionEnabled() {
        return correctionEnabled;
    }
    
    public int getDepth() {
        return depth;
    }
    
    // constants
    private static final int CODE_POS = 2;
    /**
     * Code 0 has no constant: combineFrames treats anything other than these two codes as unity.
     */
    private static final int CODE_NEG = 1;

    static {
        assertionsOff = true;
    }
}
