/*
 * Shows one ultrasound frame through an ImageView whose single Matrix carries fit, zoom and pan,
 * and draws overlays on top in onDraw: orientation marker, centimetre depth ruler, focus triangle,
 * line measurements, IMT tool, ROI box, gate overlay, image overlay and a colour bar. onMeasure
 * fits the bitmap and records imageDisplayWidth/Height, which pinch zoom, dragging and
 * clampTranslation combine with zoomScale to bound panning. Touches go through handleTouch: the
 * depth ruler first, then on ACTION_DOWN the first editor that claims the hit (measure, IMT, ROI)
 * owns the gesture through touchMode until ACTION_UP; otherwise the touch drags or zooms. Scale
 * comes from BaseProbeUtils, the probe interface and displayValue, so setProbe and setDisplayValue
 * should precede drawing. Every overlay receives the nine current matrix values so it can map
 * bitmap coordinates to the screen.
 */
package com.calnero.basemodule.widget.newscanview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.probe.overlay.ImageOverlayView;
import app.probe.overlay.ProbeGateOverlay;

import com.calnero.baseprobe.BaseProbeUtils;
import com.calnero.baseprobe.ProbeBaseMode;
import com.calnero.baseprobe.ProbeInitInterface;
import com.calnero.baseprobe.ProbeStructTypeEnum;
import com.calnero.senz.R;

import java.util.HashMap;
import java.util.List;

//  Main scanning screen view
//该控件主要由三部分组成
//1.超声图像
//2.尺子
//3.Marker
public class ProbeImageView extends AppCompatImageView {
    /**
     * Gates drawImt and IMT touch routing; startImtAt and stopImt toggle it.
     */
    public boolean imtActive;
    /**
     * Height saved by the last onMeasure pass that fitted the image.
     */
    public int lastViewHeight;
    private int lastViewWidth;

    /**
     * Acts only for line probes; the mirror flag is passed so the ROI angle follows a flipped
     * image. probe must be set, since isMirror is called on it.
     */
    public void updateSteerAngle(double angle) {
        if (BaseProbeUtils.getProbeStructType() == ProbeStructTypeEnum.LineProbe) {
            roiView.setAngle(angle, probe.isMirror());
            invalidate();
        }
    }

    /**
     * Fired from TapGestureListener.onLongPress.
     */
    public interface SaveDataCallback {
        public void onLongPressed();
    }

    /**
     * Set through setProbeIsLive; the dual-side marker clamp in drawMarker and ROI touch handling
     * both require it to be true.
     */
    public boolean live = true;
    public GestureDetector gestureDetector;
    public ScaleGestureDetector scaleDetector;
    /**
     * The one matrix this view owns: zoom and pan are posted onto it and pushed to the ImageView
     * with setImageMatrix.
     */
    public Matrix imageMatrix;
    /**
     * Recomputed on every drawMarker call as canvas width minus 50, which is the left edge of the
     * gradient bar.
     */
    public float rightLimit;
    public Bitmap currentBitmap;        // 原始图即会直接赋予

    /**
     * Screen position of the marker's centre; drawMarker draws the bitmap offset by half its
     * width.
     */
    public float markerX, markerY;
    /**
     * 35 px gap between the marker and the image or view edge.
     */
    public float markerMargin = 20 * 1.75f;
    /**
     * When true, drawMarker places the marker on the right side instead of the left.
     */
    public boolean markerDualSide = false;

    public LineMeasureView getLineMeasureViewWrapper() {
        return lineMeasure;
    }

    // Probe interface
    public ProbeInitInterface probe;

    /**
     * Scratch array used only by clampTranslation.
     */
    public float[] matrixValues;
    /**
     * Shared scratch filled at the start of onDraw and handleTouch. drawMarker reads it without
     * refetching, so it relies on onDraw filling it first.
     */
    public float[] matrixBuffer = new float[9];
    // 利用 View 宽度与图像显示宽度,计算缩放后可移动范围
    public float imageDisplayWidth, imageDisplayHeight;

    // Touch interaction state
    public boolean touchForwarded = false;
    /**
     * Raw MeasureSpec sizes from onMeasure; zero until the first measure pass.
     */
    public int viewWidth, viewHeight;

    // Depth label text state
    public String displayText;
    /**
     * Used only to measure displayText into textBounds. Its width is a left-edge strip where no
     * drag starts, and its height sets the bottom margin in drawRuler.
     */
    public Paint valuePaint;
    public Rect textBounds;

    /**
     * Reused every frame by drawTriangleMarker so drawing allocates no points or paths.
     */
    public Point vertexA = new Point();
    public Point vertexB = new Point();
    public Point vertexC = new Point();
    public Path trianglePath = new Path();
    public Paint gradientPaint;
    /**
     * Distance in bitmap pixels between the top of the probe arc and its chord, set by
     * updateProbeGeometry. drawRuler and drawTriangleMarker scale it by zoom to push depth zero
     * down; it stays 0 until the geometry has been computed.
     */
    public float probeOffsetPx;
    /**
     * lineMeasure is created in initView, so the null check only matters for an edit-mode
     * instance.
     */
    public void clearLineMeasure() {
        if (lineMeasure != null) {
            lineMeasure.clear();
        }
    }

    /**
     * onZoomStep receives 1 for zoom in and 2 for zoom out; the same callback is also handed to
     * roiView.
     */
    public interface GestureEventCallback {
        void onZoomStep(int direction);

        void onGesture(int event);
    }

    public GestureEventCallback gestureCallback;
    /**
     * Pointer position at the last move, updated after each drag step so each translation is
     * incremental.
     */
    public PointF dragOrigin = new PointF();
    public PointF touchDownPoint = new PointF();
    /**
     * zoomScale captured on ACTION_DOWN; notifyZoomChange compares against it.
     */
    public float zoomAtTouchDown = 1f;
    /**
     * Total zoom relative to the fitted image, kept within [minZoom, maxZoom] by handleScale.
     */
    public float zoomScale = 1f;

    public ImageOverlayView imageOverlay;
    public ProbeGateOverlay depthRuler;

    /**
     * Needs context, which initView assigns before calling this.
     */
    public void initDepthRuler() {
        depthRuler.loadPreferences(context);
    }

    /**
     * Passes displayValue so the ruler overlay scales to the current depth.
     */
    public final void drawDepthRuler(Canvas canvas) {
        float[] values = new float[9];
        getImageMatrix().getValues(values);
        depthRuler.draw(canvas, values, displayValue);
    }

    /**
     * A minimum of 1 means the image never shrinks below its fitted size.
     */
    public float minZoom = 1.0f;
    public float maxZoom = 4.0f;
    public Context context = null;

    // Touch interaction mode. One active editor owns touch at a time.
    public enum TouchMode {
        /**
         * NONE after ACTION_UP; DRAG on ACTION_DOWN outside the left text strip; ZOOM from
         * onScaleBegin; MEASURE, ROI and IMT when that editor accepts the first touch.
         */
        NONE,
        DRAG,
        ZOOM,
        MEASURE,
        ROI,
        IMT
    }

    /**
     * Persists across all events of one gesture; ACTION_MOVE and ACTION_UP route on it.
     */
    public TouchMode touchMode = TouchMode.NONE;

    /**
     * Reports only the direction of change over the gesture. Example: zoomAtTouchDown 1.5 and
     * zoomScale 2 give a ratio of 1.33 and onZoomStep(1); an equal zoom reports nothing.
     */
    public final void notifyZoomChange() {
        if (gestureCallback == null) return;
        float ratio = zoomScale / zoomAtTouchDown;
        if (ratio > 1f) {
            gestureCallback.onZoomStep(1);
        } else if (ratio < 1f) {
            gestureCallback.onZoomStep(2);
        }
    }

    /**
     * Drawn on every frame with no mode check, unlike the ROI and measure overlays.
     */
    public final void drawImageOverlay(Canvas canvas) {

        float[] values = new float[9];
        getImageMatrix().getValues(values);
        imageOverlay.draw(canvas, values);

    }

    public final boolean isPwMode() {
        return BaseProbeUtils.getMode() == ProbeBaseMode.Mode_PW;
    }

    /**
     * Feeds each scale step into handleScale and flags the gesture as a zoom.
     */
    public class ZoomScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            handleScale(detector);
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Once the mode is ZOOM, none of the ACTION_MOVE branches matches, so the image does
            // not drag while pinching.
            touchMode = TouchMode.ZOOM;
            return true;
        }
    }

    /**
     * Cached by drawRuler and drawMarker from the last canvas drawn.
     */
    public int canvasHeight = 0;

    public class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Consumes the tap without acting on it.
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // Long press is the only gesture that reaches saveCallback; nothing happens when it is
            // unset.
            if (saveCallback != null) {
                saveCallback.onLongPressed();
            }
        }
    }

    /**
     * In the layout editor initialisation is skipped, so detectors, paints and overlays stay null
     * there.
     */
    public ProbeImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (isInEditMode()) return;
        this.initView(context);
    }

    public final boolean isCMode() {
        return BaseProbeUtils.getMode() == ProbeBaseMode.Mode_C;
    }

    private void redraw() {
        invalidate();
    }

    public ProbeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Created at field initialisation, so it exists before initView calls initRoi.
     */
    public ProbeOverlay roiView = new ProbeOverlay();

    public ProbeImageView(Context context) {
        this(context, null);
    }

    public ImtMeasureView imtView;
    /**
     * Tick length in px from the right edge; labels sit a further 20 px to the left.
     */
    public int tickLabelOffset = 10;

    public Paint tickPaint, labelPaint;

    ///////////////////////////////////////////////////////////////////////////
    // 初始化 ROI 模块
    ///////////////////////////////////////////////////////////////////////////
    public void initRoi() {
        roiView.loadResources(context);
    }

    public final void initImt() {
        imtView.init();
    }

    /**
     * A frozen ROI is still drawn after disableRoi.
     */
    public final void drawRoi(Canvas canvas) {
        float[] values = new float[9];
        getImageMatrix().getValues(values);
        if (roiEnabled || roiFrozen) {
            roiView.draw(canvas, values);
        }
    }

    public void setOverlayData(boolean flipH, boolean flipV, List<List<int[]>> overlayPaths) {
        imageOverlay.setOverlayData(flipH, flipV, overlayPaths);
    }

    public void clearOverlay() {
        imageOverlay.clear();
    }

    public boolean measuring = false;
    public boolean roiEnabled = false;
    public boolean roiFrozen;

    /**
     * Order matters: context is assigned before resources are decoded, and imtView and depthRuler
     * are created before initImt and initDepthRuler use them.
     */
    public void initView(Context context) {
        super.setClickable(true);
        this.scaleDetector = new ScaleGestureDetector(context, new ZoomScaleListener());
        this.gestureDetector = new GestureDetector(context, new TapGestureListener());
        this.imageMatrix = new Matrix();
        this.matrixValues = new float[9];
        // MATRIX scale type makes the ImageView draw with imageMatrix rather than its own fit.
        this.setImageMatrix(imageMatrix);
        this.setScaleType(ImageView.ScaleType.MATRIX);
        this.context = context;
        tickPaint = new Paint();
        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setStrokeWidth(6);
        tickPaint.setAntiAlias(false);
        tickPaint.setColor(Color.WHITE);
        labelPaint = new TextPaint();
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setStrokeWidth(0);
        labelPaint.setAntiAlias(true);
        labelPaint.setTextSize(40f);
        labelPaint.setColor(Color.WHITE);
        valuePaint = new TextPaint();
        valuePaint.setStyle(Paint.Style.FILL);
        // Derived from the 40 px label size: 80 px text, 4 px stroke and an 8 px shadow offset.
        valuePaint.setStrokeWidth(labelPaint.getTextSize() / 10);
        valuePaint.setAntiAlias(true);
        valuePaint.setTextSize(labelPaint.getTextSize() * 2);
        valuePaint.setShadowLayer(5f, labelPaint.getTextSize() / 5, labelPaint.getTextSize() / 5, Color.BLACK);
        valuePaint.setColor(Color.WHITE);
        gradientPaint = new Paint();

        // Marker bitmap is decoded once here and reused on every frame.
        Bitmap bitmap = BitmapFactory.decodeResource(this.context.getResources(), R.mipmap.icon_mark);
        this.marker = new MarkerSprite(bitmap, new PointF());
        this.imtView = new ImtMeasureView(context, this);

        this.imageOverlay = new ImageOverlayView(this.context);
        this.depthRuler = new ProbeGateOverlay(this);

        // 测量组件
        this.lineMeasure = new LineMeasureView(context);
        // Lets the measure tool request a redraw of this view.
        lineMeasure.setRedrawListener(() -> redraw());

        initImt();
        initRoi();
        initDepthRuler();

        this.textBounds = new Rect();

        // Every touch goes through handleTouch, which always returns true, so this view consumes
        // all touches.
        this.setOnTouchListener((v, event) -> handleTouch(v, event));

    }

    /**
     * mm-per-pixel supplied with the bitmap. drawMeasure uses it for one probe family and skips
     * drawing when it is 0, as it is after setImageBitmap.
     */
    public float externalMmPerPx;

    /**
     * bitmap must be non-null because its size is read. The matrix is not refitted here; fitting
     * happens only in onMeasure while zoomScale is 1.
     */
    public void setSourceBitmap(Bitmap bitmap, float mmPerPx) {
        this.externalMmPerPx = mmPerPx;
        this.bitmapWidth = bitmap.getWidth();
        this.bitmapHeight = bitmap.getHeight();
        this.currentBitmap = bitmap;
        this.lastViewHeight = 0;
        super.setImageBitmap(bitmap);
        this.imageOverlay.setBitmapSize(this.bitmapWidth, this.bitmapHeight);
    }

    public Bitmap getCurrectShowBitmap() {
        return currentBitmap;
    }

    /**
     * Returns an empty map rather than null when there is no measure tool.
     */
    public HashMap<Integer, String> getMeasureData() {
        if (lineMeasure == null) {
            return new HashMap<Integer, String>();
        }
        return lineMeasure.getMeasureData();
    }

    /**
     * Clamps the cumulative zoom and recomputes the step so the matrix lands exactly on the limit.
     * Example: zoom 3.5 with factor 1.5 gives 5.25, which becomes 4, and the step becomes 4 / 3.5
     * ≈ 1.143.
     */
    public final void handleScale(ScaleGestureDetector detector) {
        float scaleFactor = detector.getScaleFactor();
        float oldZoom = zoomScale;
        zoomScale *= scaleFactor;

        if (zoomScale > maxZoom) {
            zoomScale = maxZoom;
            scaleFactor = maxZoom / oldZoom;
        } else if (zoomScale < minZoom) {
            zoomScale = minZoom;
            scaleFactor = minZoom / oldZoom;
        }

        // 计算缩放后图像的实际显示尺寸
        float scaledWidth = imageDisplayWidth * zoomScale;
        float scaledHeight = imageDisplayHeight * zoomScale;

        // 如果缩放后的尺寸小于等于 View 尺寸，则以中心为缩放点
        if (scaledWidth <= viewWidth || scaledHeight <= viewHeight) {
            // 使用 View 的中心点作为缩放焦点
            float viewCenterX = viewWidth / 2;
            // Integer division: the centre is truncated to whole pixels.
            float viewCenterY = viewHeight / 2;
            imageMatrix.postScale(scaleFactor, scaleFactor, viewCenterX, viewCenterY);
        } else {
            // 否则以手势焦点进行缩放
            imageMatrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
        }

        // Corrects any translation the pivoted scale pushed outside the allowed range.
        clampTranslation();
    }

    /**
     * Only false has an effect; true leaves roiFrozen as it is.
     */
    public void setRoiFreezeOn(boolean freeze) {
        if (!freeze) {
            unfreezeRoi();
        }
    }

    public void unfreezeRoi() {
        roiFrozen = false;
        invalidate();
    }

    /**
     * Computes a per-axis correction from the current translation and the zoomed content size and
     * posts it only when nonzero.
     */
    public void clampTranslation() {
        imageMatrix.getValues(matrixValues);
        float translateX = matrixValues[Matrix.MTRANS_X];
        float translateY = matrixValues[Matrix.MTRANS_Y];
        float deltaX = computeClampOffset(translateX, viewWidth, imageDisplayWidth * zoomScale);
        float deltaY = computeClampOffset(translateY, viewHeight, imageDisplayHeight * zoomScale);
        if (deltaX != 0 || deltaY != 0) imageMatrix.postTranslate(deltaX, deltaY);
    }

    /**
     * Returns the shift that moves current onto minLimit when it is below that value, onto
     * maxLimit when it is above, and 0 otherwise. The two limits swap roles when the content fits
     * within the view.
     */
    public float computeClampOffset(float current, float viewSize, float contentSize) {
        float maxTranslate = viewSize - contentSize;
        float maxLimit = 0;
        float minLimit = maxTranslate;
        if (contentSize <= viewSize) {
            // Content smaller than view: keep it inside the view
            maxLimit = maxTranslate;
            minLimit = 0;
        }

        if (current < minLimit) return -current + minLimit;
        if (current > maxLimit) return -current + maxLimit;
        return 0;
    }

    /**
     * Zeroes the drag on any axis where the zoomed content fits. Example: view height 1000 and
     * content 800 means vertical drags are ignored.
     */
    public float clampAxisDelta(float delta, float viewSize, float contentSize) {
        return contentSize <= viewSize ? 0 : delta;
    }

    /**
     * The Double is unboxed when assigned, so null cannot be stored. The value is the depth in
     * centimetres used for the ruler and px/cm.
     */
    public void setDisplayValue(Double value) {
        this.displayValue = value;
        updateDisplayText();
    }

    /**
     * Every live toggle also resets the zoom back to the fitted image.
     */
    public void setProbeIsLive(boolean isLive) {
        this.live = isLive;

        roiView.setVisible(isLive);
        depthRuler.setTouchEnabled(isLive);
        imageOverlay.setLive(isLive);
        this.resetZoom();
    }

    /**
     * Formats with the default locale to one decimal, e.g. 8 becomes "8.0", and caches its pixel
     * bounds. For the one convex probe family the geometry is recomputed, which needs probe to be
     * set.
     */
    public void updateDisplayText() {
        displayText = String.format("%.1f", displayValue);
        valuePaint.getTextBounds(displayText, 0, displayText.length(), textBounds);
        if (BaseProbeUtils.getProbeStructType() == ProbeStructTypeEnum.ConvexProbe && BaseProbeUtils.isCurrentRamzedProbe()) {
            updateProbeGeometry();
        }
    }

    /**
     * Undoes the zoom with a single inverse scale around the view centre; for example, oldZoom 2.5
     * gives 0.4.
     */
    public void resetZoom() {
        float oldZoom = zoomScale;
        zoomScale = 1f;
        float scale = 1f / oldZoom;
        imageMatrix.postScale(scale, scale, viewWidth / 2, viewHeight / 2);
        clampTranslation();
        setImageMatrix(imageMatrix);
        invalidate();
    }


    /**
     * Converts px/cm to mm/px; for example, 100 px/cm gives 0.1 mm per pixel.
     */
    public double getMmPerPx() {
        return (1d / getPxPerCm()) * 10d;
    }


    /**
     * For that probe family it inverts the probe's mm per pixel: 0.1 mm becomes 0.01 cm, which
     * gives 100 px/cm.
     */
    public double getPxPerCm() {
        if (BaseProbeUtils.isCurrentRamzedProbe() && probe != null) {
            return 1f / (probe.getMMPerPixel() / 10f);
        }
        // cos(0) is 1, so the bracket is zero and this equals bitmapHeight / displayValue; for
        // example, 800 px over 8 cm gives 100 px/cm.
        return (bitmapHeight - (probeRadius - (float) Math.cos(0) * probeRadius)) / displayValue;
    }

    /**
     * Rounded probe radius, set by updateProbeGeometry.
     */
    public int probeRadius = 0;

    /**
     * Derives the convex probe layout from its angle in degrees and its radius. Example: radius
     * 40, angle 60 and 10 px/cm give offsetY = (int)(40·cos 30°) = 34, realR 400 and probeOffsetPx
     * (40−34)·10 = 60. The ROI receives the arc centre above the image (negative y) at the
     * bitmap's horizontal middle.
     */
    public void updateProbeGeometry() {
        double pxPerCm = getPxPerCm();
        int apertureDeg = probe.getProbeAngle();
        float probeRadiusCm = probe.getProbeR();
        int halfBitmapWidth = bitmapWidth / 2;
        // apertureDeg / 2 is integer division, so an odd angle such as 75 uses 37 degrees.
        int offsetY = (int) (probeRadiusCm * Math.cos(Math.toRadians(apertureDeg / 2)));
        float realR = (float) (probeRadiusCm * pxPerCm);
        probeRadius = Math.round(probeRadiusCm);
        roiView.setProbeGeometry(halfBitmapWidth, (int) -(offsetY * pxPerCm), realR, apertureDeg);
        // 探头半径与弦心距之差(像素)
        probeOffsetPx = (float) ((probeRadiusCm - offsetY) * pxPerCm);
        boolean flipX = probe.isMirror();
        // Lays out the ROI with a steer angle of 0.
        roiView.initLayout(getWidth(), getHeight(), bitmapWidth, bitmapHeight, 0, flipX);
    }

    /**
     * Draws a 20 px wide bar at x from width−50 to width−30 and y from 70 to 250. B mode uses a
     * white-to-black gradient. Other modes use four stops with two of them at 0.5, which makes a
     * hard split between the upper and lower halves.
     */
    public final void drawGradientBar(Canvas canvas) {
        if (BaseProbeUtils.isCurrentMyTechProbe()) return;
        Shader gradientShader;
        int left = canvas.getWidth() - 20 - 30;
        int top = 70;
        int right = left + 20;
        int bottom = 250;
        if (BaseProbeUtils.getMode() == ProbeBaseMode.Mode_B) {
            gradientShader = new LinearGradient(left, top, left, bottom,
                    Color.parseColor("#ffffff"),
                    Color.parseColor("#000000"),
                    Shader.TileMode.CLAMP);
        } else {
            gradientShader = new LinearGradient(left, top, left, bottom,
                    new int[]{Color.parseColor("#F5E51D"), Color.parseColor("#930F19"),
                            Color.parseColor("#171655"), Color.parseColor("#0CEDF5")},
                    new float[]{0.0f, 0.5f, 0.5f, 1.0f},
                    Shader.TileMode.CLAMP);
        }

        gradientPaint.setShader(gradientShader);
        canvas.drawRect(left, top, right, bottom, gradientPaint);
    }

    /**
     * Points at the focal depth from the right edge. Its y is translateY +
     * (int)(zoom·pxPerCm)·focus + probeOffsetPx·zoom; for example, 50 + 100·3 + 20 = 370 at zoom
     * 1. The tip lies length·cos60° = 20 px inside the edge, and the base spans ±20 px at the edge
     * itself.
     */
    public final void drawTriangleMarker(Canvas canvas) {
        if (!BaseProbeUtils.isCurrentRamzedProbe() && !BaseProbeUtils.isCurrentHealSonProbe()) return;
        if (probe == null) return;
        float focusCm = probe.getFocusCm();
        if (focusCm == 0) return;
        getImageMatrix().getValues(matrixBuffer);
        int startY = (int) matrixBuffer[5];
        float zoom = matrixBuffer[4];
        // The inner int cast truncates px per cm before it is multiplied by the focus depth.
        int centerY = startY + (int) ((int) (zoom * getPxPerCm()) * focusCm) + (int) (probeOffsetPx * zoom);
        int length = 40;

        int canvasWidth = canvas.getWidth();
        double degrees = 60;
        double cosValue = length * Math.cos(Math.toRadians(degrees));

        vertexA.x = (int) (canvasWidth - cosValue);
        vertexA.y = centerY;
        vertexB.x = (int) (vertexA.x + cosValue);
        vertexB.y = vertexA.y - length / 2;
        vertexC.x = vertexB.x;
        vertexC.y = vertexB.y + length;

        trianglePath.reset();
        trianglePath.moveTo(vertexA.x, vertexA.y);
        trianglePath.lineTo(vertexB.x, vertexB.y);
        trianglePath.lineTo(vertexC.x, vertexC.y);
        trianglePath.lineTo(vertexA.x, vertexA.y);
        trianglePath.close();

        // Filled with labelPaint, so its colour follows that paint.
        canvas.drawPath(trianglePath, labelPaint);
    }

    /**
     * Restores the label style after all overlays have drawn, so the next frame's ruler labels
     * start white, 40 px and centred.
     */
    public void resetLabelPaint() {
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextSize(40f);
        labelPaint.setTextAlign(Paint.Align.CENTER);
    }


    /**
     * matrixBuffer is filled first because drawMarker reads it directly. Draw order sets stacking,
     * so later overlays such as the gradient bar paint over earlier ones.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.getImageMatrix().getValues(matrixBuffer);
        drawMarker(canvas);
        drawRuler(canvas);
        drawTriangleMarker(canvas);
        drawMeasure(canvas);
        drawImt(canvas);
        drawRoi(canvas);
        drawDepthRuler(canvas);
        drawImageOverlay(canvas);
        resetLabelPaint();
        drawGradientBar(canvas);
    }

    /**
     * Draws centimetre ticks down the right edge, aligned with the probe's depth zero and
     * following zoom and vertical pan.
     */
    public final void drawRuler(Canvas canvas) {
        if (BaseProbeUtils.isCurrentMyTechProbe()) return;
        if (getDrawable() == null) return;
        if (!focusChanged) {
            return;
        }
        getImageMatrix().getValues(matrixBuffer);
        int matrixOffsetY = (int) matrixBuffer[Matrix.MTRANS_Y];
        float scaleY = matrixBuffer[Matrix.MSCALE_Y];

        canvasHeight = canvas.getHeight();
        // Screen pixels per centimetre at the current vertical zoom, truncated to an int.
        int stepPx = (int) (getPxPerCm() * scaleY);
        int probeOffset = (int) (probeOffsetPx * scaleY);
        int startY;
        int cmValue;

        // When the image top is visible, the zero tick sits at the image top plus the probe
        // offset.
        if (matrixOffsetY >= 0) {
            startY = matrixOffsetY + probeOffset;
            cmValue = 0;
        } else {
            // 图像顶部被移出 View 的像素
            int hiddenPx = -matrixOffsetY;
            // When the top is scrolled off, the first visible tick and its label are found.
            // Example: stepPx 100, hidden 250 and offset 30 give startY (100−50+30)%100 = 80; 220
            // px below the probe gives 2 full steps plus a remainder, so the label is 3.
            startY = (stepPx - hiddenPx % stepPx + probeOffset) % stepPx;
            if (hiddenPx > probeOffset) {
                int hiddenBelowProbe = hiddenPx - probeOffset;
                cmValue = hiddenBelowProbe / stepPx;
                if (hiddenBelowProbe % stepPx != 0) {
                    cmValue += 1;
                }
            } else {
                cmValue = 0;
            }
        }
        // Draws at most displayValue + 1 ticks and stops once the next tick would fall within 1.5
        // text heights of the bottom.
        for (int i = 0; i <= displayValue; i++) {
            canvas.drawLine(canvas.getWidth(), startY, canvas
                            .getWidth() - tickLabelOffset,
                    startY, tickPaint);
            canvas.drawText(String.valueOf(cmValue), canvas.getWidth() - tickLabelOffset - 20,
                    startY + 15, labelPaint);
            startY += stepPx;//一厘米，一厘米增加
            cmValue++;
            if (startY > canvasHeight - textBounds.height() * 1.5) {
                return;
            }
        }
    }

    /**
     * Measurements use the supplied mm/px for one probe family and the depth-derived value
     * otherwise; with a scale of 0 nothing is drawn.
     */
    public final void drawMeasure(Canvas canvas) {
        if (!measuring) return;
        double mmPerPx;
        if (BaseProbeUtils.isCurrentMyTechProbe()) mmPerPx = externalMmPerPx;
        else mmPerPx = getMmPerPx();
        if (mmPerPx == 0.0d) {
            return;
        }
        float[] matrix = new float[9];
        getImageMatrix().getValues(matrix);
        lineMeasure.draw(canvas, matrix, mmPerPx);
    }

    public final void drawImt(Canvas canvas) {
        if (!imtActive) return;

        float[] matrix = new float[9];
        getImageMatrix().getValues(matrix);
        imtView.draw(canvas, matrix);
    }

    /**
     * Imaging depth in centimetres; it sets px/cm and the number of ruler ticks.
     */
    public double displayValue;


    /**
     * Applies only to one probe family. For line probes, a depth above 4 cm anchors the marker
     * just outside the bitmap's left or right edge, follows horizontal zoom and pan, then is
     * clamped on screen. Depths between 3 and 4 use a fixed screen position. Below 3 the y follows
     * vertical pan. At exactly 3 or 4 no branch runs and the previous markerX/markerY are kept.
     */
    public final void drawMarker(Canvas canvas) {
        if (!BaseProbeUtils.isCurrentRamzedProbe()) return;
        float curX = matrixBuffer[Matrix.MTRANS_X];
        float curZoom = matrixBuffer[Matrix.MSCALE_X];
        float translateY = matrixBuffer[Matrix.MTRANS_Y];
        float scaleY = matrixBuffer[Matrix.MSCALE_Y];
        float displayY = (float) displayValue;
        rightLimit = canvas.getWidth() - 20 - 30;
        int halfW = marker.getWidth() / 2;

        if (BaseProbeUtils.getProbeStructType() == ProbeStructTypeEnum.LineProbe) {
            /// 线阵置左右上
            if (displayY > 4f) {
                marker.setX(-markerMargin);
                if (markerDualSide) marker.setX(bitmapWidth + markerMargin);
                marker.setY(markerMargin);
                markerX = marker.getX() * curZoom + curX;
                markerY = marker.getY();
                if (markerDualSide && live) {
                    if (markerX > rightLimit - markerMargin) {
                        marker.setX(rightLimit - markerMargin);
                        markerX = marker.getX();
                    }
                } else if (markerX < markerMargin) {
                    marker.setX(markerMargin);
                    markerX = marker.getX();
                }

            } else if (4f > displayY && displayY > 3f) {
                marker.setX(markerMargin);
                if (markerDualSide) marker.setX(rightLimit - markerMargin);
                marker.setY(markerMargin);
                markerX = marker.getX();
                markerY = marker.getY();
            } else if (displayY < 3f) {
                marker.setX(markerMargin);
                if (markerDualSide) marker.setX(rightLimit - markerMargin);
                marker.setY(-markerMargin);
                markerX = marker.getX();
                markerY = marker.getY() * scaleY + translateY;
                if (markerY < markerMargin) {
                    marker.setY(markerMargin);
                    markerY = marker.getY();
                }
            }
        } else {
            // probe must be set on this branch, since its angle and radius are read.
            int apertureDeg = probe.getProbeAngle();
            float probeRadiusCm = probe.getProbeR();
            int halfBitmapWidth = bitmapWidth / 2;
            int offsetY = (int) -(probeRadiusCm * (float) Math.cos(apertureDeg / 2));
            float midX = halfBitmapWidth;
            float rightX = midX - (float) Math.sin((-Math.toRadians(probe.getProbeAngle()))) * probeRadiusCm;
            float rightY = offsetY + (float) Math.cos(-Math.toRadians(probe.getProbeAngle())) * probeRadiusCm;
            float leftX = midX - probeRadiusCm * (float) Math.sin((Math.toRadians(probe.getProbeAngle())));
            canvasHeight = canvas.getHeight();


            marker.setX(leftX - 2 * markerMargin);
            if (markerDualSide) marker.setX(rightX + 2 * markerMargin);
            marker.setY(rightY + marker.getWidth());

            markerX = marker.getX() * curZoom + curX;
            markerY = marker.getY() * scaleY + translateY;
            // The final convex position is fixed in screen space: 35 px from the left (or
            // rightLimit − 35 when dual-sided) and 70 px from the top.
            marker.setX(markerMargin);
            if (markerDualSide) marker.setX(rightLimit - markerMargin);
            marker.setY(70);

            markerX = marker.getX();
            markerY = marker.getY();
        }
        //画点 绘制标记图标
        canvas.drawBitmap(marker.getBitmap(), markerX - halfW, markerY - halfW, null);
    }


    public SaveDataCallback saveCallback;

    /**
     * Starts true and is set again on each window focus change; drawRuler draws nothing while it
     * is false.
     */
    public boolean focusChanged = true;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        focusChanged = true;
    }

    /**
     * Fitting the image to the view is done in onMeasure, not here.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float[] values = new float[9];
        getImageMatrix().getValues(values);
    }

    public LineMeasureView lineMeasure;

    /**
     * Fits the bitmap uniformly and centres it, but only while zoomScale is 1 so relayout never
     * discards a user zoom. Example: a 1080×1500 view and a 512×800 bitmap give min(2.109, 1.875)
     * = 1.875, a 960×1500 image, 60 px side margins and an imageDisplay size of 960×1500.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        if (lastViewWidth == viewWidth && lastViewHeight == viewHeight) return;
        // A zero-sized pass would make the scale zero, so it is skipped.
        if (viewWidth == 0 || viewHeight == 0) return;

        if (zoomScale == 1f) {
            Drawable drawable = getDrawable();
            if (drawable == null || drawable.getIntrinsicWidth() == 0 || drawable.getIntrinsicHeight() == 0) {
                return;
            }
            int viewWidth = this.viewWidth;
            int viewHeight = this.viewHeight;
            int intrinsicWidth = drawable.getIntrinsicWidth();
            int intrinsicHeight = drawable.getIntrinsicHeight();
            float widthRatio = (float) viewWidth / intrinsicWidth;
            float heightRatio = (float) viewHeight / intrinsicHeight;
            float scale = Math.min(widthRatio, heightRatio);
            imageMatrix.setScale(scale, scale);
            // 计算缩放后上下、左右的留白
            float scaledHeight = viewHeight - scale * intrinsicHeight;
            float scaledWidth = viewWidth - scale * intrinsicWidth;
            float balanceHeight = scaledHeight / 2;
            float balanceWidth = scaledWidth / 2;

            // 移动图片居中，两边空白距离相等
            imageMatrix.postTranslate(balanceWidth, balanceHeight);
            // 计算可移动范围
            imageDisplayWidth = this.viewWidth - 2 * balanceWidth;
            imageDisplayHeight = viewHeight - 2 * balanceHeight;
            setImageMatrix(imageMatrix);
            lastViewWidth = this.viewWidth;
            lastViewHeight = this.viewHeight;
        }
    }

    /**
     * The same callback also receives ROI gesture events.
     */
    public void setGestureEventCallBack(GestureEventCallback gestureEventCallBack) {
        gestureCallback = gestureEventCallBack;
        roiView.setListener(gestureEventCallBack);
    }

    public void setSaveDataCallback(SaveDataCallback callback) {
        saveCallback = callback;
    }

    public void setIMTCallback(ImtMeasureView.ImtCallback callback) {
        imtView.setImtCallback(callback);
    }

    /**
     * Repeated calls while active are ignored. (0,0) means no position was given, so the default
     * is one fifth of the view; for example, a 1000×1500 view gives (200, 300).
     */
    public void startImtAt(float x, float y) {
        if (imtActive) return;
        imtActive = true;
        if (x == 0 && y == 0) {
            x = viewWidth / 5f;
            y = viewHeight / 5f;
        }

        imtView.start(x, y);
        invalidate();
    }

    /**
     * Uses the one-fifth default from startImtAt, not the view centre.
     */
    public void startImtAtCenter() {
        startImtAt(0f, 0f);
    }

    public void stopImt() {
        if (!imtActive) return;
        imtActive = false;
        imtView.stop();
        invalidate();
    }

    public void enableMeasure() {
        float[] matrix = new float[9];
        getImageMatrix().getValues(matrix);
        // Passes the current matrix so the measure tool starts in the same zoomed screen space it
        // will be drawn in.
        lineMeasure.start(getWidth(), getHeight(), bitmapWidth, matrix);
        measuring = true;
        invalidate();
    }

    public void disableMeasure() {
        measuring = false;
        lineMeasure.reset();
        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // Any bitmap set through the ImageView API still updates bitmapWidth/Height and the
        // overlay size, but with no external mm/px.
        setSourceBitmap(bitmap, 0);
    }

    public int bitmapWidth, bitmapHeight;

    /**
     * The depth ruler shares the same probe reference.
     */
    public void setProbe(ProbeInitInterface probeInterface) {
        this.probe = probeInterface;
        depthRuler.setProbeInterface(probeInterface);
    }

    public int getBitmapWidth() {
        return bitmapWidth;
    }

    /**
     * Repeated calls are ignored. probe must be set, since the current steer angle and mirror flag
     * are read from it.
     */
    public void enableRoi() {
        if (roiEnabled) return;
        roiView.initLayout(getWidth(), getHeight(), bitmapWidth, bitmapHeight,
                probe.getCSteerAngle(), probe.isMirror());
        roiEnabled = true;
        invalidate();
    }

    public void disableRoi() {
        roiEnabled = false;
        invalidate();
    }

    public MarkerSprite marker;

    /**
     * Holds the marker bitmap and a position that drawMarker sets in either bitmap or screen
     * coordinates, depending on the branch.
     */
    public class MarkerSprite {
        public Bitmap bitmap;
        public PointF position;

        public MarkerSprite(Bitmap bitmap, PointF position) {
            this.bitmap = bitmap;
            this.position = position;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public void setX(float x) {
            this.position.x = x;
        }

        /**
         * Returns the full bitmap width; drawMarker also uses it to offset the y, treating the
         * icon as square.
         */
        public int getWidth() {
            return bitmap.getWidth();
        }

        public void setY(float y) {
            this.position.y = y;
        }

        public float getX() {
            return this.position.x;
        }

        public float getY() {
            return this.position.y;
        }
    }

    private boolean handleTouch(View v, MotionEvent event) {
        // In forwarding mode each event is sent as a local broadcast and nothing else happens: no
        // editors, drag or zoom.
        if (touchForwarded) {
            // Forward the touch as a local broadcast instead of handling it here.
            Intent intent = new Intent("com.leltek.intent.action.TOUCH");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            return true;
        }
        PointF currentPoint = new PointF(event.getX(), event.getY());
        Matrix matrix = getImageMatrix();

        // Fills the shared buffer so every editor below hit-tests against the current matrix.
        matrix.getValues(matrixBuffer);

        // Depth ruler owns touch while active.
        if (depthRuler.isActive() && depthRuler.onTouchEvent(event, matrixBuffer)) {
            invalidate();
            return true;
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Starts a new comparison baseline for notifyZoomChange.
                zoomAtTouchDown = zoomScale;
                // Selection test for an existing measure line.
                if (measuring && lineMeasure.handleTouch(event, matrixBuffer)) {
                    touchMode = TouchMode.MEASURE;
                    return true;
                }

                // Try IMT touch hit test.
                if (imtActive && imtView.handleTouch(event, matrixBuffer)) {
                    touchMode = TouchMode.IMT;
                    return true;
                }

                // The ROI can be grabbed only on a live image in C or PW mode.
                if (roiEnabled && live && (isCMode() || isPwMode())) {
                    if (roiView.handleTouch(event, matrixBuffer)) {
                        touchMode = TouchMode.ROI;
                        return true;
                    }
                }

                dragOrigin.set(currentPoint);
                touchDownPoint.set(dragOrigin);
                // A press inside the left strip as wide as the depth text does not start a drag;
                // touchMode keeps its previous value.
                if (touchDownPoint.x < textBounds.width()) {
                    break;
                }
                touchMode = TouchMode.DRAG;
                break;

            case MotionEvent.ACTION_POINTER_UP:
                notifyZoomChange();
                if (measuring) {
                    // While measuring, this event never reaches the scale and gesture detectors
                    // below.
                    return lineMeasure.handleTouch(event, matrixBuffer);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // 移动时交给当前模式对应的组件处理
                if (touchMode == TouchMode.MEASURE && lineMeasure.handleTouch(event, matrixBuffer)) {
                    invalidate();
                    return true;
                }

                if (touchMode == TouchMode.IMT && imtView.handleTouch(event, matrixBuffer)) {
                    invalidate();
                    return true;
                }

                if (touchMode == TouchMode.ROI && roiView.handleTouch(event, matrixBuffer)) {
                    invalidate();
                    return true;
                }

                // Moves by the change since the last event, zeroes any axis that fits, then clamps
                // so the image edges stay within bounds.
                if (touchMode == TouchMode.DRAG) {
                    float deltaX = currentPoint.x - dragOrigin.x;
                    float deltaY = currentPoint.y - dragOrigin.y;
                    deltaX = clampAxisDelta(deltaX, viewWidth, imageDisplayWidth * zoomScale);
                    deltaY = clampAxisDelta(deltaY, viewHeight, imageDisplayHeight * zoomScale);
                    imageMatrix.postTranslate(deltaX, deltaY);
                    clampTranslation();
                    dragOrigin.set(currentPoint.x, currentPoint.y);
                }
                break;

            case MotionEvent.ACTION_UP:
                // 抬起时先交给组件处理，否则重置模式
                if (touchMode == TouchMode.ROI && roiView.handleTouch(event, matrixBuffer)) {
                    invalidate();
                    return true;
                }

                if (measuring && lineMeasure.handleTouch(event, matrixBuffer)) {
                    invalidate();
                    return true;
                }

                if (touchMode == TouchMode.IMT && imtView.handleTouch(event, matrixBuffer)) {
                    return true;
                }

                touchMode = TouchMode.NONE;
                break;


            case MotionEvent.ACTION_POINTER_DOWN:
                // 多指触摸交给测量处理
                if (measuring && lineMeasure.handleTouch(event, matrixBuffer)) {
                    touchMode = TouchMode.MEASURE;
                    return true;
                }
                break;

        }

        // Every event that reaches this point feeds both detectors; pinch and drag both post onto
        // imageMatrix, which is pushed to the view here.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        setImageMatrix(imageMatrix);
        invalidate();
        return true;
    }
}
