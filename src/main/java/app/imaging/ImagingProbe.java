/*
 * Base probe model. The string constructor splits a serial made of a name, a space, a type letter
 * and an index letter into fields, then restores zoom and gain from PreferenceStore under keys
 * built from the name, clamping both. Subclasses fill settings, whose computeRange turns a zoom
 * step into the value getPixelSpacing returns, and override the capability methods that return
 * false or defaults here. setZoom and setGain write back to the store and report through the
 * static listener, which all probes share.
 */
package app.imaging;

import app.camera.PreferenceStore;
import app.camera.StatusCallback;
import java.io.Serializable;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public class ImagingProbe implements Serializable {
    /**
     * Always true after the static block, so the guarded checks are skipped.
     */
    private static final boolean assertionsOff;

    public String rawConfig;
    public String name;
    public char typeCode;
    public int index;
    
    public int zoomLevel;
    public int gainLevel;
    
    public ProbeSettings settings;
    
    public static StatusCallback listener;

    /** Takes a probe model's exam presets, the string its constructor passes to setConfig (the scan screen sets it). */
    public interface PresetLoader {
        void loadPreset(String model, String config);
    }

    public static PresetLoader presetLoader;

    public static void setPresetLoader(PresetLoader loader) {
        presetLoader = loader;
    }
    
    public ImagingProbe() {
        settings = new ProbeSettings();
    }

    /**
     * sn holds the name, a space, the type code and the index letter
     */
    public ImagingProbe(final String sn) {
        settings = new ProbeSettings();
        rawConfig = sn;
        // The string needs a space followed by at least two characters; with no space indexOf
        // gives -1 and substring throws. Example: "P1 LC" gives name "P1", typeCode 'L' and index
        // mapLetterToIndex('C') = 3.
        final int sp = rawConfig.indexOf(" ");
        name = rawConfig.substring(0, sp);
        typeCode = rawConfig.charAt(sp + 1);
        index = mapLetterToIndex(rawConfig.charAt(sp + 2));

        final PreferenceStore store = PreferenceStore.getInstance(null);
        
        // stored zoom, clamped to 0..3
        zoomLevel = store.getInt(getZoomKey(), 2);
        if (zoomLevel < 0) {
            zoomLevel = 0;
        } else if (zoomLevel > 3) {
            zoomLevel = 3;
        }

        // stored gain, clamped to 30..105
        gainLevel = store.getInt(getGainKey(), 80);
        if (gainLevel < 30) {
            gainLevel = 30;
        } else if (gainLevel > 105) {
            gainLevel = 105;
        }
    }

    public ScanView createRenderer() {
        return null;
    }
    
    public boolean isEnabled() {
        return false;
    }

    public boolean isWide() {
        return false;
    }

    public boolean isBiplane() {
        return false;
    }

    public boolean isSteerable() {
        return false;
    }

    public boolean isPhased() {
        return false;
    }

    public boolean isPhasedArray() {
        return false;
    }

    public boolean isLinear() {
        return settings.steered;
    }

    /**
     * Twice the arcsine of half the argument over 100000, the radius the steered probes set. For
     * 38.4 this is about 0.000384, and inputs above 200000 give NaN.
     */
    public static float computeTilt(final float focalDepth) {
        return (float) (Math.asin(focalDepth / 2.0 / 100000.0) * 2.0);
    }

    /**
     * orientation is ignored, and the same settings object is returned, not a copy.
     */
    public ProbeSettings getSettings(final int orientation) {
        return settings;
    }

    public static void setListener(final StatusCallback callback) {
        listener = callback;
    }

    public String getName() {
        return name;
    }

    public synchronized void setConfig(final String config) {
        if (presetLoader != null) {
            presetLoader.loadPreset(getModel(), config);
        }
    }

    public void setObserver(final ProbeObserver observer) {
    }

    public boolean hasCompoundMode() {
        return false;
    }

    public void parseSuffix(final String key) {
        final int sp = rawConfig.indexOf(" ");
        String sx = rawConfig.substring(sp + 3, rawConfig.length());
    }

    public boolean supportsDynamicMode() {
        return false;
    }

    /**
     * Returns the same array, not a copy.
     */
    public byte[] processBuffer(final byte[] data) {
        return data;
    }

    /**
     * isCurved is true for steered probes or for a radius strictly between 5 and 15. Profile 4
     * only lowers focus to 0.3 when curved. Profiles 2 and 3 set gain 1.0 and focus 0.7 when
     * curved, 0.9 otherwise. Any other profile gives focus 0.7 when curved, 0.6 otherwise; with
     * dynamic mode supported and enabled it becomes 0.9 and 0.2 when curved, 0.7 and 0.1
     * otherwise. Example: radius 41, not steered, profile 0 gives focus 0.6 and gain 0.1.
     */
    public ImagingParams computeImagingParams(final int profileType, final boolean dynamicEnabled) {
        float focusValue = 0.6f;
        float gainValue = 0.1f;
        boolean isCurved = true;
        if (isLinear() || (settings.radius > 5.0f && settings.radius < 15.0f)) {
            isCurved = true;
        } else {
            isCurved = false;
        }

        if (profileType == 4) {
            if (isCurved) {
                focusValue = 0.3f;
             }
        } else if (profileType == 2 || profileType == 3) {
            gainValue = 1.0f;
            if (isCurved) {
                focusValue = 0.7f;
            } else {
                focusValue = 0.9f;
            }
        } else {
            if (isCurved) {
                focusValue = 0.7f;
            }
            if (supportsDynamicMode() && dynamicEnabled) {
                gainValue = 0.1f;
                if (isCurved) {
                    focusValue = 0.9f;
                    gainValue = 0.2f;
                } else {
                    focusValue = 0.7f;
                }
            }
        }
        
        final ImagingParams params = new ImagingParams();
        params.focusLevel = focusValue;
        params.gainLevel = gainValue;
        return params;
    }

    // Capability defaults; the probe families that have these features override them.
    /** The channel scans with its alternate (reversed) line order; dual renderers reverse A/B packets. */
    public boolean isActive() {
        return false;
    }

    /** Dual probes whose both channels this app can drive. */
    public boolean isSupported() {
        return false;
    }

    public boolean isDoppler() {
        return false;
    }

    public boolean isTunable() {
        return false;
    }

    public boolean hasColorFeature() {
        return false;
    }

    public boolean supportsSteering() {
        return false;
    }

    public boolean supportsEnhance() {
        return false;
    }

    public boolean supportsColor() {
        return false;
    }

    public boolean supportsColorEx() {
        return false;
    }

    public boolean supportsCardiacMode() {
        return false;
    }

    public boolean isDualChannel() {
        return false;
    }

    public boolean supports5G() {
        return false;
    }

    /** Model part of the serial, e.g. "SL-1" for "SL-1 LC". */
    public String getModel() {
        return name;
    }

    /** Image width in lines. */
    public int getImageWidth() {
        return settings.lineCount;
    }

    /** Image height in samples per line. */
    public int getImageHeight() {
        return settings.sampleCount;
    }

    public boolean isReversed() {
        return false;
    }

    public int getLineCount() {
        return settings.lineCount;
    }

    public int getSampleCount() {
        return settings.sampleCount;
    }

    /**
     * Returns settings.computeRange(step). The range check is skipped, so a step outside 0..3
     * throws ArrayIndexOutOfBoundsException from zoomSteps.
     */
    public float getPixelSpacing(final int step) {
        // sanity check
        if (!assertionsOff && !(0 <= step && step < 4)) {
            throw new AssertionError(); 
        }
        return settings.computeRange(step);
    }

    public int mapLetterToIndex(final char c) {
        final int[] codes = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 36, 40, 44, 48, 149, 153, 157, 161, 165};
        // c - 'A' indexes the 22-entry table, so only 'A' to 'V' work; any other character throws
        // ArrayIndexOutOfBoundsException.
        return codes[c - 'A'];
    }

    public String getGainKey() {
        return name + "_" + "GAIN";
    }

    public String getZoomKey() {
        return name + "_" + "ZOOM";
    }

    /**
     * No clamping here, unlike the constructor. The value goes to the listener first, then into
     * the store under the zoom key.
     */
    public void setZoom(final int zoomLevel) {
        this.zoomLevel = zoomLevel;

        if (listener != null) {
            listener.onMessage(getName(), "zoom", "" + zoomLevel);
        }

        final PreferenceStore store = PreferenceStore.getInstance(null);
        store.putInt(getZoomKey(), this.zoomLevel);
    }

    /**
     * Gain is likewise stored unclamped, so values outside 30..105 are clamped only when a probe
     * is next constructed.
     */
    public void setGain(final int gainLevel) {
        this.gainLevel = gainLevel;

        if (listener != null) {
            listener.onMessage(getName(), "gain", "" + gainLevel);
        }

        final PreferenceStore store = PreferenceStore.getInstance(null);
        store.putInt(getGainKey(), this.gainLevel);
    }

    /**
     * Frames delivered by this probe's renderer that a viewer has finished drawing; each viewer
     * calls releaseFrame once per frame it shows.
     */
    public transient volatile int releasedFrames;

    private static final AtomicIntegerFieldUpdater<ImagingProbe> RELEASED_FRAMES =
            AtomicIntegerFieldUpdater.newUpdater(ImagingProbe.class, "releasedFrames");

    public void releaseFrame() {
        RELEASED_FRAMES.incrementAndGet(this);
    }

    public int getZoom() {
        return zoomLevel;
    }

    public int getGain() {
        return gainLevel;
    }
    
    public static class ImagingParams implements Serializable {
        public float focusLevel;
        public float gainLevel;
    }

    static {
        assertionsOff = true;
    }
    
    public static class ProbeObserver {
    }
 
    public class ProbeSettings implements Serializable {
        public float radius;
        public float tiltAngle;
        
        public boolean steered;
        public float focalDepth;
        
        public int lineCount;
        public int sampleCount;
        
        public int[] linesPerFrame = new int[4];
        public int[] thresholds = new int[4];
        
        public int[] lookupTable = new int[256];
        
        public float pixelScale;
        public int[] zoomSteps = new int[4];
        
        /**
         * Float division: a zoomSteps entry of 0, as in a freshly built ProbeSettings, gives
         * Infinity.
         */
        public float computeRatio(final int index) {
            return this.pixelScale / zoomSteps[index];
        }
        
        /**
         * The argument indexes zoomSteps, and the result equals 780000 * zoomSteps[zoom] /
         * pixelScale. For example, pixelScale 50000000 with step 20 gives 0.312, while an unset
         * step of 0 gives 780000 / Infinity = 0.
         */
        public float computeRange(final int zoom) {
            return (float) (780000.0 / computeRatio(zoom));
        }

        /** Depth range of a zoom step, the value computeRange gives. */
        public float rangeForZoom(final int zoom) {
            return computeRange(zoom);
        }
     }
}
