/*
 * Displays color-flow and power-Doppler (PDI) frames on top of the inherited grayscale viewer,
 * through one lazily created shared instance. onDataUpdate passes each incoming record to the base
 * class first. It then sends the record, by its type, to showColorFrame or showPdi. Both methods
 * render the overlay bitmap, rebuild the colorbar, map the settings box to probe coordinates for
 * the colorView outline, and refresh the mode, gain and steer labels. setActivity must run first,
 * because it inflates the layout and binds every view those methods write to. In color mode, a
 * touch listener turns drags into changes to the session's curve window, and the expanded flag
 * decides whether a drag moves the window or resizes it.
 */
package com.mimero.wirelessusgkit.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnero.senz.R;

import app.ui.EnhanceViewer;
import app.imaging.CameraSettings;
import app.imaging.ColorTuning;
import app.imaging.CurveProcessor;
import app.imaging.ImagingProbe;
import app.imaging.ProbeManager;
import app.imaging.RenderCache;
import app.imaging.RenderCache.FloatPoint;
import app.imaging.ScanView;
import app.imaging.SettingsProbe;
import app.camera.ScanRecord;

import java.text.DecimalFormat;

public class ColorViewer extends EnhanceViewer {
    /**
     * Shared instance, created by getInstance and cleared by release; onDataUpdate ignores frames
     * while it is null.
     */
    public static ColorViewer instance = null;
    /**
     * Most recent color frame; showPdi sets it to null, so after either show method at most one of
     * this and lastPdiFrame is set.
     */
    public CurveProcessor lastColorFrame;
    public SettingsProbe lastPdiFrame;
    public CameraSettings colorProbe;
    /**
     * Corners of the current frame's settings box, copied from frame.settings before they are
     * mapped to probe coordinates.
     */
    public float startX, startY, endX, endY;

    public USColorView colorView;
    public TextView colorGainLabel, steerLabel;
    public TextView modeLabel;
    public TextView colorbarTopLabel;
    public TextView colorbarBottomLabel;
    public ImageView colorbarImage;

    /**
     * Picks the drag behaviour in the touch listener: true resizes the curve window around its
     * center, false shifts it.
     */
    public boolean expanded = false;

    /**
     * Synchronized so that two threads calling at the same time on first use cannot create two
     * instances.
     */
    public static synchronized ColorViewer getInstance() {
        if (instance == null) instance = new ColorViewer();
        return instance;
    }

    public final void showPdi(SettingsProbe frame) {
        lastPdiFrame = frame;
        // Clearing lastColorFrame marks PDI as the kind of frame shown last.
        lastColorFrame = null;
        colorProbe = (CameraSettings) frame.probe;

        // The same scale is passed for both axes, so the overlay keeps its aspect ratio.
        float scale = renderEngine.getScale();
        colorView.setBitmap(renderEngine.renderPdi(frame), scale, scale);

        // Only the color path fills the end labels (through updateMeasureLabels), so they are
        // hidden here and made visible again by showColorFrame.
        colorbarTopLabel.setVisibility(View.INVISIBLE);
        colorbarBottomLabel.setVisibility(View.INVISIBLE);
        Matrix matrix = new Matrix();
        // The colorbar source is stretched 15 times wider and 1.5 times taller; for example, a
        // 2×100 bitmap becomes 30×150.
        matrix.postScale(15, 1.5f); //长和宽放大缩小的比例
        Bitmap resizeBmp = Bitmap.createBitmap(
                renderEngine.grayscaleBitmap(colorProbe), 0, 0,
                renderEngine.grayscaleBitmap(colorProbe).getWidth(),
                renderEngine.grayscaleBitmap(colorProbe).getHeight(), matrix, true);
        colorbarImage.setImageBitmap(resizeBmp);
        startX = frame.settings.low;
        endX = frame.settings.high;
        startY = frame.settings.start;
        endY = frame.settings.end;

        int steer = frame.settings.steer;
        // p0 to p3 are the four combinations of left/right with top/bottom: (left,top),
        // (right,top), (left,bottom), (right,bottom).
        FloatPoint p0 = new FloatPoint(startX, startY);
        FloatPoint p1 = new FloatPoint(endX, startY);
        FloatPoint p2 = new FloatPoint(startX, endY);
        FloatPoint p3 = new FloatPoint(endX, endY);
        FloatPoint probeP0 = renderEngine.screenToProbeAt(p0, steer);
        FloatPoint probeP1 = renderEngine.screenToProbeAt(p1, steer);
        FloatPoint probeP2 = renderEngine.screenToProbeAt(p2, steer);
        FloatPoint probeP3 = renderEngine.screenToProbeAt(p3, steer);

        // Linear probes take the four points directly; otherwise the view first gets the render
        // origin as its center, then the points with the mode flag false.
        if (frame.probe.isLinear()) {
            colorView.setPoints(probeP0, probeP1, probeP2, probeP3);
        } else {
            FloatPoint origin = renderEngine.getOrigin();
            colorView.setCenter(origin);
            colorView.setPointsAndMode(probeP0, probeP1, probeP2, probeP3, false);
        }
        // miLabel is optional; when it is present it shows focusLevel after the mi string and
        // gainLevel after the tis string, taken from parameter set 3 at the frame's paramIndex.
        if (miLabel != null) {
            ImagingProbe.ImagingParams params = lastPdiFrame.probe.computeImagingParams(3, lastPdiFrame.invert);
            this.miLabel.setText(activity.getResources().getString(R.string.mi) + params.focusLevel
                    + "  " + activity.getResources().getString(R.string.tis) + params.gainLevel);
        }
        modeLabel.setText("PDI");
        // The PDI gain text carries a "dB" suffix, unlike the color path.
        colorGainLabel.setText("GN: " + frame.settings.gain + "dB");
        steerLabel.setText("Steer: " + frame.settings.steer + "°");

    }

    public final void updateMeasureLabels(CurveProcessor frame) {
        CameraSettings cs = (CameraSettings) frame.probe;
        int d = frame.depthIndex;

        CameraSettings.Params params = cs.dopplerParams;
        // The cosine factor is about 0.5, so the denominator is frequency·2e6; for prf 4000 and
        // frequency 5 this gives 4000·154000/(5e6·2) = 61.6, then va = 30.8, and the labels read
        // "30.8" and "-30.8".
        float freqPRF = params.prf[d] * 154000.0f
                / (params.frequency * 1000000.0f * 4 * (float) Math.cos(1.0471976f));
        float va = freqPRF / 2;
        // The pattern keeps one decimal and at least one integer digit, so 0.25 formats as "0.2"
        // or "0.3" by half-even rounding and never as ".3".
        DecimalFormat decimalFormat = new DecimalFormat("##0.0");

        colorbarTopLabel.setText(decimalFormat.format(va) + "");
        colorbarBottomLabel.setText(decimalFormat.format(-va) + "");
    }

    /**
     * Color-flow path: the same steps as showPdi, but the overlay comes from renderColorFlow, the
     * colorbar from colorBitmap, and the end labels are shown and filled.
     */
    public final void showColorFrame(CurveProcessor frame) {
        lastColorFrame = frame;
        lastPdiFrame = null;
        colorProbe = (CameraSettings) frame.probe;

        colorView.setBitmap(renderEngine.renderColorFlow(frame, false), renderEngine.getScale(), renderEngine.getScale());
        colorbarTopLabel.setVisibility(View.VISIBLE);
        colorbarBottomLabel.setVisibility(View.VISIBLE);
        Matrix matrix = new Matrix();
        matrix.postScale(15, 1.5f); //长和宽放大缩小的比例
        Bitmap resizeBmp = Bitmap.createBitmap(
                renderEngine.colorBitmap(colorProbe, false), 0, 0,
                renderEngine.colorBitmap(colorProbe, false).getWidth(),
                renderEngine.colorBitmap(colorProbe, false).getHeight(), matrix, true);
        colorbarImage.setImageBitmap(resizeBmp);
        // Runs on every color frame, so the range labels follow changes in the depth index.
        updateMeasureLabels(frame);
        startX = frame.settings.low;
        endX = frame.settings.high;
        startY = frame.settings.start;
        endY = frame.settings.end;

        FloatPoint p0 = new FloatPoint(startX, startY);
        FloatPoint p1 = new FloatPoint(endX, startY);
        FloatPoint p2 = new FloatPoint(startX, endY);
        FloatPoint p3 = new FloatPoint(endX, endY);
        int steer = frame.settings.steer;
        FloatPoint probeP0 = renderEngine.screenToProbeAt(p0, steer);
        FloatPoint probeP1 = renderEngine.screenToProbeAt(p1, steer);
        FloatPoint probeP2 = renderEngine.screenToProbeAt(p2, steer);
        FloatPoint probeP3 = renderEngine.screenToProbeAt(p3, steer);

        if (frame.probe.isLinear()) {
            colorView.setPoints(probeP0, probeP1, probeP2, probeP3);
        } else {
            FloatPoint origin = renderEngine.getOrigin();
            colorView.setCenter(origin);
            colorView.setPointsAndMode(probeP0, probeP1, probeP2, probeP3, false);
        }
        if (miLabel != null) {
            ImagingProbe.ImagingParams params = lastColorFrame.probe.computeImagingParams(3, lastColorFrame.invert);
            this.miLabel.setText(activity.getResources().getString(R.string.mi) + params.focusLevel
                    + "  " + activity.getResources().getString(R.string.tis) + params.gainLevel);
        }
        modeLabel.setText("Color");
        // No unit suffix here, unlike the PDI gain label.
        colorGainLabel.setText("GN: " + frame.settings.gain);
        steerLabel.setText("Steer: " + frame.settings.steer + "°");
    }

    /**
     * Stores the flag for the touch listener and passes it on to colorView's size state.
     */
    public void setExpanded(boolean isExpended) {
        expanded = isExpended;
        colorView.setSizeState(isExpended);
    }

    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void setActivity(Activity _activity) {
        activity = _activity;
        // Every view field the show methods and the touch listener use is bound from this layout,
        // so this must run before any frame is shown.
        rootView = activity.getLayoutInflater().inflate(R.layout.color_viewer, null);
        imageView = rootView.findViewById(R.id.color_image);
        scaleView = rootView.findViewById(R.id.color_scale);
        grayBarsView = rootView.findViewById(R.id.color_grayBars);
        colorView = rootView.findViewById(R.id.color_color_image);
        markView = rootView.findViewById(R.id.color_mark_view);
        timeLabel = rootView.findViewById(R.id.color_timelabel);
        gainLabel = rootView.findViewById(R.id.color_gainlabel);
        zoomLabel = rootView.findViewById(R.id.color_zoomlabel);
        miLabel = rootView.findViewById(R.id.color_mi_label);
        patientView = rootView.findViewById(R.id.color_patient_view);
        enhLabel = rootView.findViewById(R.id.color_enh);
        drLabel = rootView.findViewById(R.id.color_dr);
        frequencyLabel = rootView.findViewById(R.id.color_f);
        liveLabel = rootView.findViewById(R.id.color_live_label);
        countLabel = rootView.findViewById(R.id.color_count_label);
        colorGainLabel = rootView.findViewById(R.id.color_gain);
        steerLabel = rootView.findViewById(R.id.color_steer);
        modeLabel = rootView.findViewById(R.id.color_);
        colorbarImage = rootView.findViewById(R.id.color_colorbar);
        colorbarTopLabel = rootView.findViewById(R.id.colorbar_top_label);
        colorbarBottomLabel = rootView.findViewById(R.id.colorbar_bottom_label);
        informationView = rootView.findViewById(R.id.color_information);
        fiveButtonsLayout = rootView.findViewById(R.id.color_fivebuttons_layout);
        upButton = rootView.findViewById(R.id.color_btn_up);
        leftButton = rootView.findViewById(R.id.color_btn_left);
        sureButton = rootView.findViewById(R.id.color_btn_sure);
        rightButton = rootView.findViewById(R.id.color_btn_right);
        downButton = rootView.findViewById(R.id.color_btn_down);
        outLeftButton = rootView.findViewById(R.id.color_btn_out_left);
        outRightButton = rootView.findViewById(R.id.color_btn_out_right);
        cleanButton = rootView.findViewById(R.id.color_clean);
        annotateEditText = rootView.findViewById(R.id.color_annote_editext);
        // tenMmPixels is the pixel length of 10 mm on this display, taken from the display
        // metrics.
        GeneralView.tenMmPixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 10, activity.getResources().getDisplayMetrics());
        setButtonListeners();
        setupGesture();
        // The label visibility flag is read once here, so changing it later does not hide or show
        // these labels on an already set-up viewer.
        if (!ScanPanel.labelsVisible) {
            liveLabel.setVisibility(View.GONE);
            countLabel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDataUpdate(ScanRecord frame) {
        // Frames that arrive before setActivity or after release are dropped; the check uses the
        // static instance, so release silences this viewer even if a caller still holds a
        // reference to it.
        if (activity == null || instance == null) {
            return;
        }

        // Base processing runs first; then the frame is cast according to its own isColor/isPdi
        // flags, and a record that is neither gets only the base handling.
        super.onDataUpdate(frame);
        if (frame.isColor())
            showColorFrame((CurveProcessor) frame);
        else if (frame.isPdi())
            showPdi((SettingsProbe) frame);
    }

    @Override
    public boolean isColorCapable() {
        // Overrides the ScanPanel default of false.
        return true;
    }

    @Override
    public void applyTextAlpha(int alpha) {
        super.applyTextAlpha(alpha);
        // The math is integer before it becomes float: alpha 10 gives 255, and alpha 5 gives
        // 1275/10 = 127; the labels become white with that alpha.
        float a = alpha * 255 / 10;
        if (this.miLabel != null) {
            miLabel.setTextColor(Color.argb((int) a, 255, 255, 255));
        }
        colorGainLabel.setTextColor(Color.argb((int) a, 255, 255, 255));
        steerLabel.setTextColor(Color.argb((int) a, 255, 255, 255));
        modeLabel.setTextColor(Color.argb((int) a, 255, 255, 255));
    }

    @Override
    public void updateDepthScale(ScanRecord frame) {
        // A focal depth of exactly 0.2f skips the whole update.
        if (this.renderEngine.getFocalDepth() == 0.2f) {
            return;
        }
        ProbeManager probeManager = ProbeManager.getInstance(null);
        ImagingProbe currentProbe = probeManager.getCurrentProbe();
        if (currentProbe == null) {
            return;
        }

        // The middle line (line count / 2) at depth 0 in probe space is converted to screen space
        // as the scale origin; for example, 128 lines give x = 64.
        FloatPoint probeOrigin = new FloatPoint(currentProbe.getLineCount() / 2f, 0);
        FloatPoint screenOrigin = renderEngine.probeToScreen(probeOrigin);

        scaleView.setDepth(frame.probe.settings.thresholds[frame.depthIndex]);
        scaleView.setOriginScale(renderEngine.getFocalDepth(), screenOrigin);

        // Also records the frame as lastColorFrame or lastPdiFrame by kind, without clearing the
        // other, then marks its line data in opaque 0xFF009966.
        if (frame.isColor()) {
            lastColorFrame = (CurveProcessor) frame;
            scaleView.setMarkers(lastColorFrame.readSamples(), 0xFF009966);
        } else {
            lastPdiFrame = (SettingsProbe) frame;
            scaleView.setMarkers(lastPdiFrame.readSamples(), 0xFF009966);
        }
    }

    @Override
    public void release() {
        // Only clears the shared instance; the views and the activity stay referenced by this
        // object.
        instance = null;
    }

    @Override
    public void setupGesture() {
        // A clickable root consumes ACTION_DOWN in its own onTouchEvent even though this listener
        // returns false, so later MOVE events still reach the listener.
        rootView.setClickable(true);
        gestureDetector = new GestureDetector(activity, new GeneralView.FlingListener());
        rootView.setOnTouchListener(new View.OnTouchListener() {

            // Touch position and curve values are captured on ACTION_DOWN; every MOVE is measured
            // against them, so a drag sets an absolute offset from its start rather than adding
            // up.
            float touchX, touchY;
            int curveStart, curveVolume, curveLow, curveHigh;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                ScanView session = ProbeManager.getInstance(activity).getSession();
                if (session == null || (session.getMode() != ScanRecord.MODE_COLOR && session.getMode() != ScanRecord.MODE_PDI)) {
                    // Outside color mode, events go to the fling detector instead.
                    gestureDetector.onTouchEvent(event);
                    return false;
                }

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The session is cast to ColorTuning, which color mode is taken to
                        // guarantee.
                        ColorTuning startTuning = (ColorTuning) ProbeManager.getInstance(null).getSession();
                        curveLow = startTuning.getCurveLow();
                        curveHigh = startTuning.getCurveHigh();
                        curveStart = startTuning.getCurveStart();
                        curveVolume = startTuning.getCurveVolume();

                        touchX = event.getX();
                        touchY = event.getY();

                        break;
                    case MotionEvent.ACTION_MOVE:
                        float x1 = event.getX(), y1 = event.getY();
                        RenderCache renderCache = RenderCache.obtain("GENERAL_VIEW_DSCOR");
                        FloatPoint oldPoint = renderCache.probeToScreen(new FloatPoint(touchX, touchY));
                        FloatPoint newPoint = renderCache.probeToScreen(new FloatPoint(x1, y1));
                        // Both points pass through the same renderCache mapping, and their
                        // difference is truncated to whole pixels.
                        int dX = (int) (newPoint.x - oldPoint.x);
                        int dY = (int) (newPoint.y - oldPoint.y);
                        ColorTuning tuning = (ColorTuning) ProbeManager.getInstance(null).getSession();
                        // Expanded: a horizontal drag of dX = 10 lowers low by 5 and raises high
                        // by 5; a vertical drag of dY = 8 raises volume by 8 and moves start back
                        // by 4, but the range changes only while the new volume exceeds 20.
                        if (ColorViewer.this.expanded) {
                            tuning.setCurveEndpoints(curveLow - dX / 2, curveHigh + dX / 2);
                            if (curveVolume + dY > 20)
                                tuning.setCurveRange(curveStart - dY / 2, curveVolume + dY);
                        } else {
                            // Not expanded: both endpoints shift by dX and the start by dY, so the
                            // width and the volume stay as they were.
                            tuning.setCurveEndpoints(curveLow + dX, curveHigh + dX);
                            tuning.setCurveRange(curveStart + dY, curveVolume);
                        }

                        break;
                    default:
                        break;
                }
                // Always false, so the event also reaches the view's own handling.
                return false;
            }

        });
    }
}
