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
    public static RenderCache obtain(String str) {
        // A null key gets no cache.
        if (str == null) {
            return null;
        }
        // Eviction runs before lookup: with five entries and a sixth key requested, all five are
        // reset and removed and the map ends with only the new entry; if the key is already
        // present, it alone survives.
        if (cache.size() > 4) {
            Iterator<String> checkEntries = cache.keySet().iterator();
            while (checkEntries.hasNext()) {
                String next = checkEntries.next();
                if (!next.equals(str)) {
                    cache.get(next).reset();
                    checkEntries.remove();
                }
            }
        }
        RenderCache renderCache = (RenderCache) cache.get(str);
        if (renderCache == null) {
            renderCache = new RenderCache();
            cache.put(str, renderCache);
        }
        return renderCache;
    }

    /**
     * Resets every cached instance but leaves it in the map, so obtain still returns it.
     */
    public static void releaseAll() {
        if (cache.size() > 0) {
            for (String str : cache.keySet()) {
                ((RenderCache) cache.get(str)).reset();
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
        int lines = data.top;
        int samplesPerLine = data.bottom;
        int width = data.left;
        int height = data.right;
        int linesPerFrame = data.steer;
        return this.renderer.convertPolar(buffer, lines, samplesPerLine, width, height, linesPerFrame);
    }

    public Bitmap renderPdi(SettingsProbe colorData) {
        updateRenderer(colorData);
        SettingsProbe.ColorData data = colorData.settings;
        byte[] buffer = data.curve;
        int lines = data.start;
        int samplesPerLine = data.end;
        int width = data.low;
        int height = data.high;
        int linesPerFrame = data.steer;
        // Same as renderPdiEx, but through the converter's higher-quality polar path.
        return this.renderer.convertPolarHq(buffer, lines, samplesPerLine, width, height, linesPerFrame);
    }

    public Bitmap buildColormap(ImagingProbe probe) {
        String str;
        if (probe != null) {
            str = probe.name;
        } else {
            // All null probes share one bitmap entry under this key.
            str = "UNKOWN_PROBE";
        }
        Bitmap bitmap = this.rendererBmpMap.get(str);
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
            for (int i2 = 0; i2 < 256; i2++) {
                // Lookup entries are divided by 256 to fit one byte per channel; 32768, for
                // example, gives 128.
                int i3 = probe.settings.lookupTable[i2] / 256;
                colors[255 - i2] = -16777216 + (i3 << 16) + (i3 << 8) + i3;
            }
        }
        // One pixel wide and 256 tall, and cached so later calls for the same name skip
        // rebuilding.
        bitmap = Bitmap.createBitmap(colors, 1, 256, Bitmap.Config.ARGB_8888);
        this.rendererBmpMap.put(str, bitmap);
        return bitmap;
    }

    public Bitmap renderFlow(DopplerFrame dopplerFrame, boolean flag) {
        updateRenderer(dopplerFrame);
        DopplerFrame.FlowData data = dopplerFrame.flow;
        byte[] buffer = data.buffer;
        int lineCount = data.top;
        int samplesPerLine = data.bottom;
        int width = data.left;
        int height = data.right;
        int packedWidth = data.steer;
        return this.renderer.convertLinear(buffer, lineCount, samplesPerLine, width, height, packedWidth, flag);
    }

    public Bitmap renderColorFlow(CurveProcessor curveProcessor, boolean flag) {
        updateRenderer(curveProcessor);
        CurveProcessor.CurveInput data = curveProcessor.settings;
        byte[] bytes = data.curve;
        int linesPerBeam = data.start;
        int linesPerTile = data.end;
        int frameStartLine = data.low;
        int frameEndLine = data.high;
        int frameLineWidth = data.steer;
        return this.renderer.convertLinearHq(bytes, linesPerBeam, linesPerTile, frameStartLine, frameEndLine, frameLineWidth, flag);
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
            int[][] gridTable = ScanConverter.lineTableNear;
            int[][] gridTable2 = ScanConverter.lineTableFar;
            int[] pixels = new int[128];
            int i;
            // Inverted puts lowerColorTable on top, read from entry 63 down to 0, and
            // upperColorTable below it, read from 0 up; the normal case swaps the two tables.
            if (invert) {
                for (i = 0; i < 64; i++) {
                    pixels[i] = gridTable2[63 - i][0] << 16;
                    pixels[i] = pixels[i] | -16777216;
                    pixels[i] = pixels[i] | (gridTable2[63 - i][1] << 8);
                    pixels[i] = pixels[i] | gridTable2[63 - i][2];
                }
                for (i = 0; i < 64; i++) {
                    pixels[i + 64] = gridTable[i][0] << 16;
                    pixels[i + 64] = pixels[i + 64] | -16777216;
                    pixels[i + 64] |= gridTable[i][1] << 8;
                    pixels[i + 64] = pixels[i + 64] | gridTable[i][2];
                }
            } else {
                for (i = 0; i < 64; i++) {
                    pixels[i] = gridTable[63 - i][0] << 16;
                    pixels[i] = pixels[i] | -16777216;
                    pixels[i] = pixels[i] | (gridTable[63 - i][1] << 8);
                    pixels[i] = pixels[i] | gridTable[63 - i][2];
                }
                for (i = 0; i < 64; i++) {
                    pixels[i + 64] = gridTable2[i][0] << 16;
                    pixels[i + 64] = pixels[i + 64] | -16777216;
                    pixels[i + 64] |= gridTable2[i][1] << 8;
                    pixels[i + 64] = pixels[i + 64] | gridTable2[i][2];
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
        polarCoord.radius = (double) floatPoint.x;
        polarCoord.angle = (double) floatPoint.y;
        ScanConverter.Point2D point = this.renderer.toPoint(polarCoord);
        FloatPoint floatPoint2 = new FloatPoint();
        floatPoint2.x = (float) (((double) this.scale) * point.x);
        floatPoint2.y = (float) (((double) this.scale) * point.y);
        return floatPoint2;
    }

    public FloatPoint screenToProbeAt(FloatPoint floatPoint, int i) {
        ScanConverter.PolarCoord polarCoord = new ScanConverter.PolarCoord();
        polarCoord.radius = (double) floatPoint.x;
        polarCoord.angle = (double) floatPoint.y;
        // Same conversion, using the converter's rotated mapping for index i.
        ScanConverter.Point2D toPointRotated = this.renderer.toPointRotated(polarCoord, i);
        FloatPoint floatPoint2 = new FloatPoint();
        floatPoint2.x = (float) (((double) this.scale) * toPointRotated.x);
        floatPoint2.y = (float) (((double) this.scale) * toPointRotated.y);
        return floatPoint2;
    }

    // Creates converters on demand; beyond four, those of other probes are dropped.
    public ScanConverter getProbeRenderer(ImagingProbe imagingProbe, int i) {
        // Keys join probe name and setting index, so a probe named P at index 2 uses "P_2".
        String name = imagingProbe.getName() + "_" + i;
        ScanConverter scanConverter = (ScanConverter) this.rendererMap.get(name);
        if (scanConverter == null) {
            scanConverter = new ScanConverter();
            // Uses the static context and kernels from init, which must have been called first.
            scanConverter.init(rs, sc);
            ImagingProbe.ProbeSettings settings = imagingProbe.getSettings(i);
            // The converter takes the scaled size at creation, so later size changes never reach
            // converters that are already cached.
            scanConverter.configure(settings.radius, settings.tiltAngle, settings.computeRatio(i), settings.lineCount, settings.sampleCount, this.scaledWidth, this.scaledHeight, settings.linesPerFrame[i], settings.lookupTable, this.renderMode);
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
                    String s = entry.getKey();
                    ScanConverter value = entry.getValue();
                    if (!s.startsWith(name)) {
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
                float f2 = (float) newHeight;
                this.scale = f2 / ((float) this.scaledHeight);
            } else {
                // A larger one shrinks by the square root of the area ratio: 1280x960 is four
                // times 640x480, so f is 2, giving 640x480 and scale 960/480 = 2.
                float f = (float) Math.sqrt((double) (((float) newWidth * newHeight) / (640.0f * 480.0f)));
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
        point2D.x = (double) (floatPoint.x / this.scale);
        point2D.y = (double) (floatPoint.y / this.scale);
        ScanConverter.PolarCoord polar = this.renderer.toPolar(point2D);
        FloatPoint floatPoint2 = new FloatPoint();
        floatPoint2.x = (float) polar.radius;
        floatPoint2.y = (float) polar.angle;
        return floatPoint2;
    }

    public FloatPoint probeToScreenAt(FloatPoint floatPoint, int i) {
        ScanConverter.Point2D point2D = new ScanConverter.Point2D();
        point2D.x = (double) (floatPoint.x / this.scale);
        point2D.y = (double) (floatPoint.y / this.scale);
        ScanConverter.PolarCoord polarRotated = this.renderer.toPolarRotated(point2D, i);
        FloatPoint floatPoint2 = new FloatPoint();
        floatPoint2.x = (float) polarRotated.radius;
        floatPoint2.y = (float) polarRotated.angle;
        return floatPoint2;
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
        floatPoint.x = (float) (origin.x * ((double) this.scale));
        floatPoint.y = (float) (origin.y * ((double) this.scale));
        return floatPoint;
    }
}
