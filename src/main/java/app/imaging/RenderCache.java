/*
 * Keeps named render contexts that turn probe scan data into Android bitmaps and map points
 * between screen and probe coordinates. A static map hands out one RenderCache per key, and each
 * instance holds ScanConverters keyed by probe name and setting index, plus cached colormap
 * bitmaps. Every render call first picks the converter for the record's probe and index through
 * updateRenderer, then delegates to it. init must run before the first converter is built, and so
 * must updateSize, since converters take the scaled size when created; coordinate and depth
 * queries need an earlier render call to have set renderer.
 */
package app.imaging;

import android.graphics.Bitmap;

import androidx.renderscript.RenderScript;

import app.camera.ScanRecord;

import com.mimero.render.ScanKernels;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RenderCache {
    /**
     * The legend bitmaps are static, so one copy is shared by every instance.
     */
    public static Bitmap colorBitmap = null;
    public static Bitmap grayBitmap = null;
    public static Map<String, RenderCache> cache = new HashMap();
    public static RenderScript rs;
    public static ScanKernels sc;
    public int height;
    /**
     * Orientation of the shared colorBitmap as this instance last built it.
     */
    public boolean inverted = false;
    private static boolean colorBitmapInverted = false;
    public ScanConverter renderer;
    /**
     * Colormap bitmaps keyed by probe name; reset does not clear them.
     */
    public Map<String, Bitmap> rendererBmpMap = new HashMap();
    public Map<String, ScanConverter> rendererMap = new HashMap();
    public float scale;
    public int scaledHeight;
    public int scaledWidth;
    public int width;
    public int renderMode;

    public static class FloatPoint implements Serializable {
        public float x = 0.0f;
        public float y = 0.0f;

        public FloatPoint() {
        }

        public FloatPoint(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }

    // When more than four caches exist, all but the requested one are released.
    public static RenderCache obtain(String key) {
        // A null key gets no cache.
        if (key == null) {
            return null;
        }
        // Eviction runs before lookup: with five entries and a sixth key requested, all five are
        // reset and removed and the map ends with only the new entry; if the key is already
        // present, it alone survives.
        if (cache.size() > 4) {
            Iterator<String> checkEntries = cache.keySet().iterator();
            while (checkEntries.hasNext()) {
                String next = checkEntries.next();
                if (!next.equals(key)) {
                    cache.get(next).reset();
                    checkEntries.remove();
                }
            }
        }
        RenderCache renderCache = cache.get(key);
        if (renderCache == null) {
            renderCache = new RenderCache();
            cache.put(key, renderCache);
        }
        return renderCache;
    }

    /**
     * Resets every cached instance but leaves it in the map, so obtain still returns it.
     */
    public static void releaseAll() {
        if (cache.size() > 0) {
            for (String key : cache.keySet()) {
                cache.get(key).reset();
            }
        }
    }

    public static void init(RenderScript renderScript, ScanKernels scanKernels) {
        rs = renderScript;
        sc = scanKernels;
    }

    public Bitmap renderPdiEx(ImageRequest imageRequest) {
        // Selects the converter for this request's probe and index before converting, so the
        // fields below are read with matching settings.
        updateRenderer(imageRequest);
        ImageRequest.ImageData data = imageRequest.data;
        byte[] buffer = data.buffer;
        int top = data.top;
        int bottom = data.bottom;
        int left = data.left;
        int right = data.right;
        int steer = data.steer;
        return this.renderer.convertPolar(buffer, top, bottom, left, right, steer);
    }

    public Bitmap renderPdi(SettingsProbe colorData) {
        updateRenderer(colorData);
        SettingsProbe.ColorData data = colorData.settings;
        byte[] buffer = data.curve;
        int start = data.start;
        int end = data.end;
        int low = data.low;
        int high = data.high;
        int steer = data.steer;
        // Same as renderPdiEx, but through the converter's higher-quality polar path.
        return this.renderer.convertPolarHq(buffer, start, end, low, high, steer);
    }

    public Bitmap buildColormap(ImagingProbe probe) {
        String key;
        if (probe != null) {
            key = probe.name;
        } else {
            // All null probes share one bitmap entry under this key.
            key = "UNKOWN_PROBE";
        }
        Bitmap bitmap = this.rendererBmpMap.get(key);
        if (bitmap != null) {
            return bitmap;
        }
        int[] colors = new int[256];
        if (probe == null) {
            for (int i = 0; i < 256; i++) {
                // Builds an opaque grey ramp stored in reverse, so bitmap index 0 is white (255)
                // and index 255 black; 0xFF000000 supplies full alpha.
                colors[255 - i] = -16777216 + (i << 16) + (i << 8) + i;
            }
        } else {
            for (int i = 0; i < 256; i++) {
                // Lookup entries are divided by 256 to fit one byte per channel; 32768, for
                // example, gives 128.
                int grey = probe.settings.lookupTable[i] / 256;
                colors[255 - i] = -16777216 + (grey << 16) + (grey << 8) + grey;
            }
        }
        // One pixel wide and 256 tall, and cached so later calls for the same name skip
        // rebuilding.
        bitmap = Bitmap.createBitmap(colors, 1, 256, Bitmap.Config.ARGB_8888);
        this.rendererBmpMap.put(key, bitmap);
        return bitmap;
    }

    public Bitmap renderFlow(DopplerFrame dopplerFrame, boolean flag) {
        updateRenderer(dopplerFrame);
        DopplerFrame.FlowData data = dopplerFrame.flow;
        byte[] buffer = data.buffer;
        int top = data.top;
        int bottom = data.bottom;
        int left = data.left;
        int right = data.right;
        int steer = data.steer;
        return this.renderer.convertLinear(buffer, top, bottom, left, right, steer, flag);
    }

    public Bitmap renderColorFlow(CurveProcessor curveProcessor, boolean flag) {
        updateRenderer(curveProcessor);
        CurveProcessor.CurveInput data = curveProcessor.settings;
        byte[] bytes = data.curve;
        int start = data.start;
        int end = data.end;
        int low = data.low;
        int high = data.high;
        int steer = data.steer;
        return this.renderer.convertLinearHq(bytes, start, end, low, high, steer, flag);
    }

    public Bitmap grayscaleBitmap(CameraSettings cameraSettings) {
        // Built once for all instances from rows 127 down to 0 of the grayscale table, so the top
        // pixel shows row 127.
        if (grayBitmap == null) {
            int[][] grayscaleTable = ScanConverter.curveTable;
            int[] pixels = new int[128];
            for (int index = 0; index < 128; index++) {
                int row = 127 - index;
                pixels[index] = grayscaleTable[row][0] << 16;
                pixels[index] = pixels[index] | -16777216;
                pixels[index] = (grayscaleTable[row][1] << 8) | pixels[index];
                pixels[index] = pixels[index] | grayscaleTable[row][2];
            }
            grayBitmap = Bitmap.createBitmap(pixels, 1, 128, Bitmap.Config.ARGB_8888);
        }
        return grayBitmap;
    }

    // Two 64-entry tables joined at the centre; the inverted flag swaps which one is on top.
    public Bitmap colorBitmap(CameraSettings cameraSettings, boolean invert) {
        // The shared bitmap is rebuilt whenever the requested orientation differs from the one it
        // was last built in, so instances asking for different orientations keep rebuilding it.
        if (colorBitmap == null || colorBitmapInverted != invert) {
            this.inverted = invert;
            colorBitmapInverted = invert;
            int[][] nearTable = ScanConverter.lineTableNear;
            int[][] farTable = ScanConverter.lineTableFar;
            int[] pixels = new int[128];
            int i;
            // Inverted puts farTable on top, read from entry 63 down to 0, and
            // nearTable below it, read from 0 up; the normal case swaps the two tables.
            if (invert) {
                for (i = 0; i < 64; i++) {
                    pixels[i] = farTable[63 - i][0] << 16;
                    pixels[i] = pixels[i] | -16777216;
                    pixels[i] = pixels[i] | (farTable[63 - i][1] << 8);
                    pixels[i] = pixels[i] | farTable[63 - i][2];
                }
                for (i = 0; i < 64; i++) {
                    pixels[i + 64] = nearTable[i][0] << 16;
                    pixels[i + 64] = pixels[i + 64] | -16777216;
                    pixels[i + 64] |= nearTable[i][1] << 8;
                    pixels[i + 64] = pixels[i + 64] | nearTable[i][2];
                }
            } else {
                for (i = 0; i < 64; i++) {
                    pixels[i] = nearTable[63 - i][0] << 16;
                    pixels[i] = pixels[i] | -16777216;
                    pixels[i] = pixels[i] | (nearTable[63 - i][1] << 8);
                    pixels[i] = pixels[i] | nearTable[63 - i][2];
                }
                for (i = 0; i < 64; i++) {
                    pixels[i + 64] = farTable[i][0] << 16;
                    pixels[i + 64] = pixels[i + 64] | -16777216;
                    pixels[i + 64] |= farTable[i][1] << 8;
                    pixels[i + 64] = pixels[i + 64] | farTable[i][2];
                }
            }
            colorBitmap = Bitmap.createBitmap(pixels, 1, 128, Bitmap.Config.ARGB_8888);
        }
        return colorBitmap;
    }

    public Bitmap renderM(ScanRecord scanRecord) {
        updateRenderer(scanRecord);
        return this.renderer.convertRaw(scanRecord.data != null ? scanRecord.data : scanRecord.image);
    }

    public FloatPoint screenToProbe(FloatPoint floatPoint) {
        ScanConverter.PolarCoord polarCoord = new ScanConverter.PolarCoord();
        // x is taken as radius and y as angle, and the converter's point is multiplied by scale to
        // reach full-size pixels.
        polarCoord.radius = floatPoint.x;
        polarCoord.angle = floatPoint.y;
        ScanConverter.Point2D point = this.renderer.toPoint(polarCoord);
        FloatPoint result = new FloatPoint();
        result.x = (float) (this.scale * point.x);
        result.y = (float) (this.scale * point.y);
        return result;
    }

    public FloatPoint screenToProbeAt(FloatPoint floatPoint, int steer) {
        ScanConverter.PolarCoord polarCoord = new ScanConverter.PolarCoord();
        polarCoord.radius = floatPoint.x;
        polarCoord.angle = floatPoint.y;
        // Same conversion, using the converter's rotated mapping for steer.
        ScanConverter.Point2D toPointRotated = this.renderer.toPointRotated(polarCoord, steer);
        FloatPoint result = new FloatPoint();
        result.x = (float) (this.scale * toPointRotated.x);
        result.y = (float) (this.scale * toPointRotated.y);
        return result;
    }

    // Creates converters on demand; beyond four, those of other probes are dropped.
    public ScanConverter getProbeRenderer(ImagingProbe imagingProbe, int depthIndex) {
        // Keys join probe name and setting index, so a probe named P at index 2 uses "P_2".
        String name = imagingProbe.getName() + "_" + depthIndex;
        ScanConverter scanConverter = this.rendererMap.get(name);
        if (scanConverter == null) {
            scanConverter = new ScanConverter();
            // Uses the static context and kernels from init, which must have been called first.
            scanConverter.init(rs, sc);
            ImagingProbe.ProbeSettings settings = imagingProbe.getSettings(depthIndex);
            // The converter takes the scaled size at creation, so later size changes never reach
            // converters that are already cached.
            scanConverter.configure(settings.radius, settings.tiltAngle, settings.computeRatio(depthIndex), settings.lineCount, settings.sampleCount, this.scaledWidth, this.scaledHeight, settings.linesPerFrame[depthIndex], settings.lookupTable, this.renderMode);
            if (imagingProbe.hasCompoundMode()) {
                scanConverter.initLuts();
            }
            this.rendererMap.put(name, scanConverter);
            // After insertion, name becomes this probe's prefix; once more than four converters
            // exist, every converter of another probe is removed, while one probe may keep any
            // number of its own.
            name = imagingProbe.getName() + "_";
            if (this.rendererMap.size() > 4) {
                Iterator<Map.Entry<String, ScanConverter>> it = this.rendererMap.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, ScanConverter> entry = it.next();
                    String key = entry.getKey();
                    if (!key.startsWith(name)) {
                        it.remove();
                    }
                }
            }
        }
        return scanConverter;
    }

    public boolean setSize(int width, int height) {
        // Passes mode 0, which is stored as renderMode.
        return updateSize(width, height, 0);
    }

    // Limits the render surface to about 640x480 pixels while keeping the aspect ratio.
    public boolean updateSize(int newWidth, int newHeight, int mode) {
        // The size is fixed by the first call with positive values; after that every call returns
        // true without changing anything, and reset does not clear it.
        if (this.width > 0 && this.height > 0) {
            return true;
        }
        if (newWidth > 0 && newHeight > 0) {
            this.width = newWidth;
            this.height = newHeight;
            // A surface up to 640x480 in area keeps its size and a scale of 1.
            if (newWidth * newHeight <= 640.0f * 480.0f) {
                this.scaledWidth = newWidth;
                this.scaledHeight = newHeight;
                this.scale = 1.0f;
            } else {
                // A larger one shrinks by the square root of the area ratio: 1280x960 is four
                // times 640x480, so f is 2, giving 640x480 and scale 960/480 = 2.
                float f = (float) Math.sqrt(((float) newWidth * newHeight) / (640.0f * 480.0f));
                this.scaledHeight = (int) ((((float) this.height) / f) + 0.5);
                this.scaledWidth = (int) ((((float) this.width) / f) + 0.5);
                this.scale = ((float) this.height) / ((float) this.scaledHeight);
            }
            // Width is rounded up to even, so 641 becomes 642; scale was taken from the height
            // before this step.
            this.scaledWidth = ((this.scaledWidth + 1) / 2) * 2;
            this.renderMode = mode;
            return true;
        }
        // Zero or negative sizes are rejected and nothing is stored.
        return false;
    }

    public int getHeight() {
        return this.height;
    }

    public FloatPoint probeToScreen(FloatPoint floatPoint) {
        ScanConverter.Point2D point2D = new ScanConverter.Point2D();
        // Dividing by scale undoes the enlargement applied in screenToProbe; the converter then
        // returns polar radius and angle.
        point2D.x = floatPoint.x / this.scale;
        point2D.y = floatPoint.y / this.scale;
        ScanConverter.PolarCoord polar = this.renderer.toPolar(point2D);
        FloatPoint result = new FloatPoint();
        result.x = (float) polar.radius;
        result.y = (float) polar.angle;
        return result;
    }

    public FloatPoint probeToScreenAt(FloatPoint floatPoint, int steer) {
        ScanConverter.Point2D point2D = new ScanConverter.Point2D();
        point2D.x = floatPoint.x / this.scale;
        point2D.y = floatPoint.y / this.scale;
        ScanConverter.PolarCoord polarRotated = this.renderer.toPolarRotated(point2D, steer);
        FloatPoint result = new FloatPoint();
        result.x = (float) polarRotated.radius;
        result.y = (float) polarRotated.angle;
        return result;
    }

    public void updateRenderer(ScanRecord scanRecord) {
        // Looks up or creates the converter, which may evict others as getProbeRenderer does.
        this.renderer = getProbeRenderer(scanRecord.probe, scanRecord.depthIndex);
    }

    public float getScale() {
        return this.scale;
    }

    /**
     * Turns a point of the view by rv90 quarter turns clockwise within this cache's surface
     * (width x height); values of 90 or more are taken as degrees. Used to map gate and box
     * positions between a rotated view and the image.
     */
    public FloatPoint rotate(FloatPoint p, int rv90) {
        int turns = (rv90 >= 4 || rv90 <= -4) ? rv90 / 90 : rv90;
        turns = ((turns % 4) + 4) % 4;
        switch (turns) {
            case 1:
                return new FloatPoint(this.height - p.y, p.x);
            case 2:
                return new FloatPoint(this.width - p.x, this.height - p.y);
            case 3:
                return new FloatPoint(p.y, this.width - p.x);
            default:
                return new FloatPoint(p.x, p.y);
        }
    }

    /** Moves a point along the lines by offset lines. */
    public FloatPoint shift(FloatPoint p, int offset) {
        return new FloatPoint(p.x + offset, p.y);
    }

    public void reset() {
        // Cached converters are dropped, but colormaps and size remain.
        this.renderer = null;
        this.rendererMap.clear();
    }

    public float getFocalDepth() {
        if (this.renderer != null) {
            // Sample spacing is divided by scale; 0.2 is returned before any renderer is set.
            return (float) this.renderer.sampleSpacing / this.scale;
        }
        return 0.2f;
    }

    public float getMaxDepth() {
        // Needs renderer to have been set by an earlier render call.
        return (float) this.renderer.depthScale;
    }

    public FloatPoint getOrigin() {
        ScanConverter.Point2D origin = this.renderer.getOrigin();
        FloatPoint floatPoint = new FloatPoint();
        // The origin is scaled up in the same way as other converter points.
        floatPoint.x = (float) (origin.x * this.scale);
        floatPoint.y = (float) (origin.y * this.scale);
        return floatPoint;
    }
}
