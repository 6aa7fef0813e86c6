/*
 * Shows a pulsed-wave scan screen. It inflates a layout and pushes each incoming ScanRecord into
 * an image view, a colour bar, a depth scale, text labels and two waveform views, and it lets the
 * user place and move measurement markers over them. A single shared instance comes from
 * getInstance, and setActivity must run before onDataUpdate or any touch or click handler, because
 * it fills every view field. Freezing starts a FadeThread whose messages reach messageHandler,
 * which fades the labels through setLabelAlpha. addMeasure, the markView touch listener, onClick
 * and clearMeasure share markView's pending and selected marker state, while initLineTouch turns
 * drags on lineView into ColorTuning changes.
 */
package com.mimero.wirelessusgkit.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mimero.wirelessusgkit.measure.USMarkView;
import com.calnero.senz.R;

import measure.Annotation2;
import measure.AnnotationSet;
import measure.AreaTrace;
import measure.ItemGroup;
import measure.Marker;
import measure.TextAnnotation;

import app.camera.ScanRecord;

import app.imaging.CameraSettings;
import app.imaging.ColorTuning;
import app.imaging.DetailProcessor;
import app.imaging.ImagingProbe;
import app.imaging.ProbeManager;
import app.imaging.RenderCache;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

public class PwViewer extends ScanPanel implements View.OnClickListener {

    /**
     * Counts ten steps of 100 ms and posts each step's level to messageHandler under what code
     * 20004. cancel only clears the running flag, so the loop stops at its next check, at most one
     * sleep later, and posts nothing more.
     */
    public class FadeThread extends Thread {
        public boolean fadeIn = false;
        public boolean running = true;

        public void cancel() {

            running = false;
        }

        public void setFadeIn(boolean in) {

            fadeIn = in;
        }

        @Override
        public void run() {

            // x counts completed steps; the loop ends after 10, about one second in all.
            int x = 0;

            while (running && x < 10) {

                try {

                    sleep(100);
                } catch (Exception e) {

                    e.printStackTrace();
                }

                // Re-checking running after the sleep keeps a cancelled fade from posting one more
                // step over a newer fade.
                if (running) {

                    x++;

                    Message msg = new Message();
                    msg.what = 20004;
                    // Fading in sends 1, 2, ... 10; fading out sends 10 - x, that is 9, 8, ... 0,
                    // so the labels end fully opaque or fully transparent.
                    if (fadeIn) {

                        msg.obj = x;
                    } else {

                        msg.obj = 10 - x;
                    }

                    messageHandler.sendMessage(msg);
                }
            }

        }
    }

    /**
     * Built with the no-argument Handler constructor, it delivers on the looper of the thread that
     * created the viewer, so setLabelAlpha changes the TextViews there and not on the fade thread.
     */
    @SuppressLint("HandlerLeak")
    public Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            // Only the fade code 20004 is handled; its obj is the boxed step level from
            // FadeThread.run.
            if (msg.what == 20004) {

                int alpha = (Integer) msg.obj;
                setLabelAlpha(alpha);
            }
        }

    };


    /**
     * Set lazily by getInstance and cleared by clearInstance; onDataUpdate returns early while it
     * is null.
     */
    public static PwViewer instance;
    public RenderCache bmView;
    public USMarkView markView;
    public USPWMotionView motionView;
    public USPWLineView lineView;
    public TextView timeLabel;
    public TextView gainLabel;
    public TextView zoomLabel;
    public TextView enhLabel;
    public TextView drLabel;
    public TextView freqLabel;
    public TextView pwLabel;
    public TextView pwGainLabel;
    public TextView steerLabel;
    public TextView volumeLabel;
    public TextView angleLabel;
    /**
     * Hold the last frame seen by onDataUpdate; addMeasure reads currentData, so it is null until
     * the first frame arrives.
     */
    public ImagingProbe currentBeam;
    public DetailProcessor currentData;

    public RelativeLayout fiveButtonsLayout;
    public USButton upButton, leftButton, rightButton, downButton, outLeftButton, outRightButton;
    public ImageButton sureButton, cleanButton;
    public FadeThread fadeThread = null;
    /**
     * Finger tolerance in pixels, 10 millimetres converted for the display in setActivity. Markers
     * are placed and dragged 0.7 of it up and left of the finger, for example 112 pixels when the
     * radius is 160.
     */
    public float touchRadius;
    /**
     * Set true on touch-down and false once a drag starts moving a selected marker.
     */
    public boolean touching;

    /**
     * Synchronized so two threads calling at once cannot create two viewers; after clearInstance
     * the next call builds a fresh one, which needs setActivity again.
     */
    public static synchronized PwViewer getInstance() {
        if (instance == null) {
            instance = new PwViewer();
        }

        return instance;
    }

    @Override
    public void setActivity(Activity act) {
        // Every view field is looked up here, so initLineTouch and bindButtons must run after the
        // lookups.
        activity = act;
        rootView = activity.getLayoutInflater().inflate(R.layout.pw_viewer, null);

        scaleView = rootView.findViewById(R.id.pw_scale);
        imageView = rootView.findViewById(R.id.pw_image);
        grayBarsView = rootView.findViewById(R.id.pw_grayBars);
        motionView = rootView.findViewById(R.id.pw_motion_image);
        lineView = rootView.findViewById(R.id.pw_lineimage);
        timeLabel = rootView.findViewById(R.id.pw_timelabel);
        gainLabel = rootView.findViewById(R.id.pw_gainlabel);
        zoomLabel = rootView.findViewById(R.id.pw_zoomlabel);
        miLabel = rootView.findViewById(R.id.pw_mi_label);
        patientView = rootView.findViewById(R.id.pw_patient_view);
        enhLabel = rootView.findViewById(R.id.pw_enhance_enh);
        drLabel = rootView.findViewById(R.id.pw_enhance_dr);
        freqLabel = rootView.findViewById(R.id.pw_enhance_f);

        pwLabel = rootView.findViewById(R.id.pw_pwlabel);
        pwGainLabel = rootView.findViewById(R.id.pw_pwgainlabel);
        steerLabel = rootView.findViewById(R.id.pw_steer);
        volumeLabel = rootView.findViewById(R.id.pw_volume);
        angleLabel = rootView.findViewById(R.id.pw_angle);

        liveLabel = rootView.findViewById(R.id.pw_livelabel);
        countLabel = rootView.findViewById(R.id.pw_countlabel);
        informationView = rootView.findViewById(R.id.pw_information);
        markView = rootView.findViewById(R.id.pw_measure);

        fiveButtonsLayout = rootView.findViewById(R.id.pw_fivebuttons_layout);
        upButton = rootView.findViewById(R.id.pw_btn_up);
        leftButton = rootView.findViewById(R.id.pw_btn_left);
        sureButton = rootView.findViewById(R.id.pw_btn_sure);
        rightButton = rootView.findViewById(R.id.pw_btn_right);
        downButton = rootView.findViewById(R.id.pw_btn_down);
        outLeftButton = rootView.findViewById(R.id.pw_btn_out_left);
        outRightButton = rootView.findViewById(R.id.pw_btn_out_right);
        cleanButton = rootView.findViewById(R.id.pw_clean);
        touchRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 10, activity.getResources().getDisplayMetrics());

        this.initLineTouch();
        this.bindButtons();

        // labelsVisible comes from ScanPanel; when it is false the live and count labels are
        // removed from the layout rather than just hidden.
        if (!labelsVisible) {

            liveLabel.setVisibility(View.GONE);
            countLabel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSettingsChanged(AnnotationSet set) {
        // Places the shared text box for marker groups: 180 by 60 dp, flush with the right edge of
        // the root view and 80 pixels below the top of the patient panel on screen. For a
        // 1080-pixel-wide root at density 3, the box is 540 by 180 pixels with its left edge at
        // 540.
        final int[] location = new int[2];
        patientView.getLocationOnScreen(location);
        final int width = rootView.getWidth();
        @SuppressWarnings("unused")
        final int height = rootView.getHeight();
        final float txWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180, activity.getResources().getDisplayMetrics());
        final float txHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, activity.getResources().getDisplayMetrics());
        float lastRight = width - txWidth;
        int lastBottom = location[1] + 80;
        ItemGroup.setSharedBounds(new Marker.Bounds(lastRight, lastBottom, txWidth, txHeight));

        // The new set replaces the measurements, so the nudge and clean buttons, which acted on
        // the old selection, are hidden.
        markView.setAnnotations(set);

        setButtonsVisible(false);
        cleanButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDataUpdate(ScanRecord record) {
        // Frames can arrive before setActivity or after clearInstance; both cases drop the frame.
        if (activity == null || instance == null) {
            return;
        }

        // bmView is sized to the full root width and 60% of its height, for example 1080 by 1152
        // on a 1080 by 1920 root; when setSize returns false, nothing is updated for this frame.
        bmView = RenderCache.obtain("BM_VIEW_DSCOR");
        if (!bmView.setSize(rootView.getWidth(), (int) (rootView.getHeight() * 0.6f))) {
            return;
        }


        currentBeam = record.probe;
        // The cast means every record passed here must be a DetailProcessor; its pwParams supply
        // the marker index, gain, steer, volume and angle used below.
        currentData = (DetailProcessor) record;

        this.updateScale(record);

        imageView.setDisplayData(record, 2, paused, false);

        Bitmap gray = bmView.buildColormap(currentBeam);
        float grayBitmapWidth = gray.getWidth();
        float grayBitmapHeight = gray.getHeight();

        float width = grayBarsView.getWidth();
        float height = grayBarsView.getHeight();

        // The grey bar is redrawn only after layout has given the view a size. The colormap bitmap
        // is stretched separately in each axis to fill it: a 20 by 256 bitmap in a 40 by 512 view
        // scales by 2 and 2.
        if (height > 0 && width > 0) {
            Matrix grayBitmapMatrix = new Matrix();
            float mScaleWidth = width / grayBitmapWidth;
            float mScaleHeight = height / grayBitmapHeight;

            grayBitmapMatrix.setScale(mScaleWidth, mScaleHeight);

            Bitmap newGrayBitmap = Bitmap.createBitmap(gray, 0, 0, gray.getWidth(), gray.getHeight(), grayBitmapMatrix, true);


            grayBarsView.setImageBitmap(newGrayBitmap);

        }

        // A single ruler is drawn on the scale, at the sampling table entry chosen by the current
        // marker index.
        float[] rulers = new float[1];
        rulers[0] = ((CameraSettings) record.probe).sampling.markers[currentData.pwParams.focusPos];
        scaleView.setMarkers(rulers, 0xFF009966);

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        timeLabel.setText(dateFormat.format(record.timestamp));
        gainLabel.setText("GN: " + record.gain);
        zoomLabel.setText("D: " + record.probe.settings.thresholds[record.depthIndex]);
        enhLabel.setText("ENH: " + currentData.enhance);
        drLabel.setText("DR: " + currentData.dynamicRange);
        freqLabel.setText("F: " + ((CameraSettings) currentData.probe).transducer.frequency + " MHz");

        pwGainLabel.setText("GN: " + currentData.pwParams.gain);
        steerLabel.setText("Steer: " + currentData.pwParams.steerValue + "°");

        // miLabel may be absent from the layout, so MI and TIS text is set only when it was found;
        // the metrics are read from the probe with 4 and the record's output level.
        if (null != miLabel) {
            ImagingProbe.ImagingParams metrics = currentData.probe.computeImagingParams(4, currentData.invert);
            miLabel.setText(activity.getResources().getString(R.string.mi) +
                    metrics.focusLevel + "  " +
                    activity.getResources().getString(R.string.tis) +
                    metrics.gainLevel);
        }

        // The sample volume is divided by the samples per beam at the current depth index, then
        // multiplied by 1560, halved and multiplied by 1000; a ratio of 0.01 gives 0.01 × 1560 / 2
        // × 1000 = 7800. Adding 0.5 before the int cast rounds positive values to the nearest
        // whole number, so 12.6 becomes 13.
        float volume = currentData.pwParams.scaledVolume / record.probe.settings.computeRatio(record.depthIndex) * 1560.0f / 2.0f * 1000.0f;
        new DecimalFormat("##0.0");
        int volume_t = (int) (volume + 0.5);
        volumeLabel.setText("Volume: " + volume_t + "mm");
        angleLabel.setText("Angle: " + currentData.pwParams.angle + "°");


        lineView.setData(currentData, true);
        motionView.setData(currentData, true);
    }

    /**
     * After ScanPanel handles the change, freezing fades the labels in and unfreezing fades them
     * out.
     */
    @Override
    public void onFrozenChanged(boolean frozen) {

        super.onFrozenChanged(frozen);
        this.startFade(frozen);
    }

    @Override
    public boolean isColorCapable() {

        return true;
    }

    /**
     * Maps a fade level of 0 to 10 to an alpha of 0 to 255 with integer arithmetic: level 5 gives
     * 5 × 255 / 10 = 127, and level 10 gives 255. All labels stay white; only their alpha changes.
     */
    public void setLabelAlpha(int a) {

        a = a * 255 / 10;

        if (null != miLabel) {
            miLabel.setTextColor(Color.argb(a, 255, 255, 255));
        }
        timeLabel.setTextColor(Color.argb(a, 255, 255, 255));
        gainLabel.setTextColor(Color.argb(a, 255, 255, 255));
        zoomLabel.setTextColor(Color.argb(a, 255, 255, 255));
        enhLabel.setTextColor(Color.argb(a, 255, 255, 255));
        drLabel.setTextColor(Color.argb(a, 255, 255, 255));
        freqLabel.setTextColor(Color.argb(a, 255, 255, 255));

        pwLabel.setTextColor(Color.argb(a, 255, 255, 255));
        pwGainLabel.setTextColor(Color.argb(a, 255, 255, 255));
        steerLabel.setTextColor(Color.argb(a, 255, 255, 255));
        volumeLabel.setTextColor(Color.argb(a, 255, 255, 255));
        angleLabel.setTextColor(Color.argb(a, 255, 255, 255));

        // Patient labels follow the fade only while panelVisible is true; otherwise they are
        // forced fully transparent. Only the id label is checked, and the name, sex and age labels
        // are expected whenever it is present.
        if (null != patientView) {

            if (panelVisible) {

                TextView patient_id = (TextView) patientView.findViewById(R.id.patient_id_label);
                if (null != patient_id) {
                    patient_id.setTextColor(Color.argb(a, 255, 255, 255));
                    ((TextView) patientView.findViewById(R.id.patient_name_label)).setTextColor(Color.argb(a, 255, 255, 255));
                    ((TextView) patientView.findViewById(R.id.patient_sex_label)).setTextColor(Color.argb(a, 255, 255, 255));
                    ((TextView) patientView.findViewById(R.id.patient_age_label)).setTextColor(Color.argb(a, 255, 255, 255));
                }
            } else {
                TextView patient_id = (TextView) patientView.findViewById(R.id.patient_id_label);
                if (null != patient_id) {
                    patient_id.setTextColor(Color.argb(0, 255, 255, 255));
                    ((TextView) patientView.findViewById(R.id.patient_name_label)).setTextColor(Color.argb(0, 255, 255, 255));
                    ((TextView) patientView.findViewById(R.id.patient_sex_label)).setTextColor(Color.argb(0, 255, 255, 255));
                    ((TextView) patientView.findViewById(R.id.patient_age_label)).setTextColor(Color.argb(0, 255, 255, 255));
                }
            }

        }
    }

    /**
     * Anchors the depth scale at the screen point of the probe's centre line: with 128 lines,
     * probe coordinate (64, 0) is mapped through bmView. It returns early when the focal depth is
     * exactly 0.20f or no probe is current. bmView must be set, which is why onDataUpdate calls
     * this only after obtaining and sizing it.
     */
    public void updateScale(ScanRecord record) {

        if (bmView.getFocalDepth() == 0.20f)
            return;
        ImagingProbe probe = ProbeManager.getInstance(null).getCurrentProbe();
        if (probe == null) {
            return;
        }
        float x = probe.getLineCount();
        RenderCache.FloatPoint p = new RenderCache.FloatPoint(x / 2.0f, 0);
        RenderCache.FloatPoint point = bmView.probeToScreen(p);
        scaleView.setDepth(record.probe.settings.thresholds[record.depthIndex]);
        scaleView.setOriginScale(bmView.getFocalDepth(), point);
        scaleView.setRevert(attached);
    }

    /**
     * In live-label type 1, touches go to the line view for dragging and markView stops taking
     * clicks; any other type turns line dragging off and leaves markView as it was.
     */
    @Override
    public void updateLiveLabel(int type) {

        super.updateLiveLabel(type);

        if (type == 1) {

            markView.setClickable(false);
            lineView.setClickable(true);
        } else {

            lineView.setClickable(false);
        }
    }

    /**
     * Forwards to motionView; addMeasure later reads the same index back to style new markers.
     */
    public void setBaseLine(int baseLineIndex) {

        motionView.setBaseLineIndex(baseLineIndex);
    }

    /**
     * In either direction, any running fade is cancelled before a new thread starts, so only the
     * newest fade keeps posting levels.
     */
    public void startFade(boolean fadeIn) {
        if (fadeIn) {
            if (fadeThread != null)
                fadeThread.cancel();
            fadeThread = new FadeThread();
            fadeThread.setFadeIn(true);
            fadeThread.start();
        } else {
            if (fadeThread != null)
                fadeThread.cancel();
            fadeThread = new FadeThread();
            fadeThread.setFadeIn(false);
            fadeThread.start();
        }
    }

    /**
     * Only the static reference is dropped; nothing else is released here.
     */
    /** Shows the markers stored with a frame (null keeps the current set). */
    @Override
    public void setMarkers(AnnotationSet markers) {
        if (markView == null || markers == null) {
            return;
        }
        markView.setAnnotations(markers);
    }

    /** Removes every measure, including one still being placed. */
    public void clearMarkers() {
        if (markView == null || markView.annotations == null) {
            return;
        }
        markView.annotations.clear();
        markView.pendingMarker = null;
        markView.invalidate();
    }

    public void clearInstance() {

        instance = null;
    }

    /**
     * Starts placing a new annotation: type 1 is a Marker and type 2 a TextAnnotation, as the
     * casts require. It refuses while another marker or text is still pending and allows at most
     * four markers. A new kind-one or kind-five marker replaces the existing one of that kind. It
     * then sets the marker's scales from the current frame and installs the touch listener that
     * finishes placement and handles selection and dragging.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void addMeasure(Annotation2 a) {

        if (markView == null) {
            return;
        }

        if (markView.pendingAnnotation != null) {
            return;
        }

        if (markView.pendingMarker != null) {
            return;
        }

        // With four type-1 annotations already in the set, a fifth shows the measure_max toast and
        // nothing is added.
        if (a.getType() == 1 && markView.annotations.countOf(1) >= 4) {
            Toast.makeText(activity, activity.getString(R.string.measure_max), Toast.LENGTH_LONG).show();
            return;
        }

        if (a.getType() == 1) {

            // Only one kind-one marker is kept: when the set already has one and the new marker is
            // also kind one, the last kind-one marker is removed and the flag cleared. Kind five
            // is handled the same way.
            if (markView.annotations.hasKindOne && ((Marker) a).hasKindOne()) {
                if (markView.annotations.getLastKindOne() != null) {
                    markView.annotations.remove(markView.annotations.getLastKindOne());
                    markView.annotations.hasKindOne = false;
                }
            }

            if (markView.annotations.hasKindFive && ((Marker) a).hasKindFive()) {
                if (markView.annotations.getLastKindFive() != null) {
                    markView.annotations.remove(markView.annotations.getLastKindFive());
                    markView.annotations.hasKindFive = false;
                }
            }
        }

        markView.annotations.reset();
        markView.annotations.add(a);

        if (a.getType() == 1) {

            markView.pendingMarker = (Marker) a;

            // Kind-five markers take their scale from the renderer's focal depth after the
            // renderer is updated with the current frame; all other kinds take both scales from
            // the sampling table and motionView's size.
            if (markView.pendingMarker.hasKindFive()) {

                RenderCache myView = RenderCache.obtain("BM_VIEW_DSCOR");
                myView.updateRenderer(currentData);
                float focalDepth = myView.getFocalDepth();
                markView.pendingMarker.setScaleX(focalDepth);
            } else {

                DetailProcessor data = currentData;
                CameraSettings cbeam = (CameraSettings) data.probe;

                CameraSettings.Table sampling = cbeam.sampling;
                float samplePerBeamD = sampling.depthSamples[data.depthIndex];
                float samplePerBeamW = 0.0625f;

                // Example: 512 depth samples, a sample rate of 40 and an angle of 60° (cosine 0.5)
                // give D = 154000 × 512 / (40 × 1000000 × 4 × 0.5) ≈ 0.986. On a 600-pixel
                // motionView the integer half height is 300, so the scale is about 0.00329. This
                // value goes to setScaleX.
                float D = 154000f * samplePerBeamD / (sampling.sampleRate * 1000000f * 4f * (float) Math.cos((float) (data.pwParams.angle / 180f * Math.PI)));
                float ScaleYL = D / (motionView.getHeight() / 2);
                markView.pendingMarker.setScaleX(ScaleYL);

                // Counts whole 128-sample blocks and divides by depth samples × 0.0625. Example:
                // 12800 samples give 100 blocks, and 512 depth samples give 32, so mins is 3.125.
                // On a 1080-pixel view, 1080 - 160 = 920 pixels over 3.125 give 294.4, which goes
                // to setScaleY.
                int wd = motionView.getWidth();
                int wcouunt = currentData.pwParams.decoded.length / 128;
                float wt = samplePerBeamD * samplePerBeamW;
                float mins = wcouunt / wt;
                float ScaleXL = (wd - 160) / mins;
                markView.pendingMarker.setScaleY(ScaleXL);
            }

            markView.pendingMarker.setStyle(motionView.getBaseLineIndex());
            markView.pendingMarker.setHighlight(labelsVisible);

            Bitmap icon, selectedIcon;

            // Kind-one markers use icon 4 for both the normal and selected states; other kinds use
            // their own kind's icon pair.
            if (markView.pendingMarker.hasKindOne()) {
                icon = markView.renderImage(4, false);
                selectedIcon = markView.renderImage(4, false);
            } else {

                icon = markView.renderImage(markView.pendingMarker.getKind(), false);
                selectedIcon = markView.renderImage(markView.pendingMarker.getKind(), true);
            }
            markView.pendingMarker.setImages(icon, selectedIcon);
            // Clearing the selection lets the next tap act on the pending marker rather than on an
            // old one.
            markView.selectedMarker = null;
        } else if (a.getType() == 2) {

            // Text annotations are only marked pending and dismissed here; the touch listener
            // below places only markers.
            markView.pendingAnnotation = (TextAnnotation) a;
            markView.pendingAnnotation.dismiss();
            markView.selectedAnnotation = null;
        }

        markView.invalidate();

        // The listener always returns false, so markView's own handling decides whether it keeps
        // receiving the rest of a gesture. Being clickable makes it claim the gesture, and the
        // listener turns clickability off on touch-down when later events are not wanted.
        markView.setClickable(true);

        markView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float x = event.getX();
                float y = event.getY();
                RenderCache.FloatPoint p = new RenderCache.FloatPoint(x, y);
                // p is the finger position, used for hit tests on existing markers; m is offset up
                // and left by 0.7 of touchRadius and is where new points are placed.
                RenderCache.FloatPoint m = new RenderCache.FloatPoint((float) (x - touchRadius * 0.7), (float) (y - touchRadius * 0.7));
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        touching = true;

                        float y_tmp = event.getY();

                        // A pending marker that is already visible behaves like no pending marker
                        // and just hit-tests for a selection. An invisible pending kind-one marker
                        // takes the raw tap, and other pending markers take the offset tap only
                        // inside their band.
                        if (markView.pendingMarker != null) {
                            if (markView.pendingMarker.isVisible()) {
                                markView.annotations.reset();
                                markView.selectedMarker = null;
                                Annotation2 anotMarker = markView.annotations.hitTest(p);
                                if (anotMarker == null) {
                                    markView.selectedMarker = null;
                                } else if (anotMarker.getType() == 1) {
                                    markView.selectedMarker = (Marker) anotMarker;
                                }
                            } else {
                                if (markView.pendingMarker.hasKindOne()) {
                                    markView.pendingMarker.onTap(p);
                                } else if (markView.pendingMarker.hasKindFive()) {
                                    // Kind-five markers are placed only in the upper band, between
                                    // touchRadius × 0.7 and 60% of markView's height plus the
                                    // offset: with a 1000-pixel view and a 112-pixel offset, that
                                    // is 112 < y < 712. Once onTap makes the marker visible it stops
                                    // being pending, and a hit test at the same point selects it.
                                    if (event.getY() > 0 + touchRadius * 0.7f
                                            && event.getY() < markView.getHeight() * 0.6f + touchRadius * 0.7f) {
                                        markView.pendingMarker.onTap(m);
                                        markView.invalidate();

                                        if (markView.pendingMarker.isVisible()) {
                                            markView.pendingMarker = null;
                                        }

                                        Annotation2 anotMarker = markView.annotations.hitTest(m);
                                        if (anotMarker != null && anotMarker.getType() == 1) {
                                            markView.selectedMarker = (Marker) anotMarker;
                                        }


                                    }
                                } else {
                                    // Other markers are confined to the lower band, from 60% of
                                    // the height plus the offset to the full height plus the
                                    // offset: 712 < y < 1112 for the same view.
                                    if (event.getY() > markView.getHeight() * 0.6f + touchRadius * 0.7f
                                            && event.getY() < markView.getHeight() + touchRadius * 0.7f) {
                                        markView.pendingMarker.onTap(m);

                                        markView.invalidate();

                                        if (markView.pendingMarker.isVisible()) {
                                            markView.pendingMarker = null;
                                        }

                                        Annotation2 anotMarker = markView.annotations.hitTest(m);
                                        if (anotMarker != null && anotMarker.getType() == 1) {
                                            markView.selectedMarker = (Marker) anotMarker;
                                        }
                                    }
                                }
                            }
                        } else {
                            markView.annotations.reset();
                            markView.selectedMarker = null;
                            Annotation2 anotMarker = markView.annotations.hitTest(p);
                            if (anotMarker == null) {
                                markView.selectedMarker = null;
                            } else if (anotMarker.getType() == 1) {
                                markView.selectedMarker = (Marker) anotMarker;
                            }
                        }

                        // The clean button moves to the selected marker's group box, 40 pixels in
                        // from its right edge and 10 below its top, and is shown only when the
                        // marker reports itself selected. With no selection it is hidden.
                        if (markView.selectedMarker != null) {
                            if (markView.selectedMarker.isSelected()) {
                                cleanButton.setX(markView.selectedMarker.getGroup().x
                                        + markView.selectedMarker.getGroup().width - 40);
                                cleanButton.setY(markView.selectedMarker.getGroup().y + 10);
                                cleanButton.setVisibility(View.VISIBLE);
                            }
                        } else {
                            cleanButton.setVisibility(View.INVISIBLE);
                        }

                        markView.invalidate();

                        // With nothing selected, markView stops taking the gesture, except while a
                        // kind-one trace is still open. In that case the early return leaves it
                        // clickable, so the up event still arrives to close the trace. A selected
                        // marker keeps markView clickable and shows the nudge buttons when it has
                        // an image annotation.
                        if (markView.selectedMarker == null) {
                            setButtonsVisible(false);

                            if (markView.pendingMarker != null) {
                                if (markView.pendingMarker.hasKindOne() && ((AreaTrace) markView.pendingMarker).isClosed()) {
                                    markView.setClickable(false);
                                } else {
                                    return false;
                                }
                            } else {
                                markView.setClickable(false);
                            }

                        } else {
                            markView.setClickable(true);
                            if (markView.selectedMarker.asAnnotation() != null) {
                                setButtonsVisible(true);
                            }

                        }

                        break;

                    case MotionEvent.ACTION_MOVE:

                        // Only a selected marker with an image annotation is dragged. Its position
                        // is set to the offset finger point, and points outside its band are
                        // ignored rather than clamped, so the marker stays where it was last
                        // placed.
                        if (markView.selectedMarker == null || markView.selectedMarker.asAnnotation() == null) {
                            return false;
                        }

                        touching = false;
                        // The upper band here also allows the offset above 60% of the height; the
                        // lower band stops 10 pixels short of the full height plus the offset.
                        if (markView.selectedMarker.hasKindFive()) {
                            if (event.getY() > 0 + touchRadius * 0.7f) {
                                if (event.getY() < markView.getHeight() * 0.6f
                                        + touchRadius * 0.7f) {
                                    markView.selectedMarker.asAnnotation().x = (float) (event.getX() - touchRadius
                                            * 0.7);
                                    markView.selectedMarker.asAnnotation().y = (float) (event.getY() - touchRadius
                                            * 0.7);
                                    markView.invalidate();
                                }
                            }
                        } else {
                            if (event.getY() > markView.getHeight() * 0.6f + touchRadius * 0.7f) {
                                if (event.getY() < markView.getHeight() + touchRadius * 0.7f - 10) {
                                    markView.selectedMarker.asAnnotation().x = (float) (event.getX() - touchRadius
                                            * 0.7);
                                    markView.selectedMarker.asAnnotation().y = (float) (event.getY() - touchRadius
                                            * 0.7);
                                    markView.invalidate();
                                }
                            }
                        }

                        break;

                    // Lifting the finger in the lower band adds the release point to a pending
                    // kind-one trace, closes its path and ends its placement; this band is
                    // measured on rootView's height, not markView's. Releases below the root
                    // height plus the offset are ignored.
                    case MotionEvent.ACTION_UP:

                        if (event.getY() >= rootView.getHeight() * 0.6f + touchRadius * 0.7f) {
                            if (event.getY() > rootView.getHeight() + touchRadius * 0.7f) {
                                return false;
                            }

                            if (markView.pendingMarker != null) {
                                if (markView.pendingMarker.hasKindOne()) {
                                    RenderCache.FloatPoint point = new RenderCache.FloatPoint(event.getX(),
                                            event.getY());
                                    markView.pendingMarker.onTap(point);
                                    ((AreaTrace) markView.pendingMarker).closePath();
                                    markView.pendingMarker = null;
                                }
                            }
                        }
                        break;
                }

                return false;
            }
        });
    }

    /**
     * Empties the annotation set, clears its kind-one flag and hides the nudge buttons; nothing
     * happens when markView has no set.
     */
    public void clearMeasure() {

        if (null != markView.annotations) {

            markView.annotations.clear();
            markView.invalidate();
            markView.annotations.hasKindOne = false;

            fiveButtonsLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Handles the nudge, confirm and clean buttons of both the pw_btn and pw_ex_btn id families.
     * Each nudge moves the selected marker's image annotation by 2 pixels, but only inside a
     * limit: up while y > 0.6 × height - 10, left while x > 10, right while x < width - 200, and
     * down while y < height - 60. A press at a limit returns without redrawing.
     */
    @Override
    public void onClick(View v) {

        int vId = v.getId();

        if (vId == R.id.pw_btn_up
                || vId == R.id.pw_ex_btn_up) {

            if (markView.selectedMarker == null || markView.selectedMarker.asAnnotation() == null) {
                return;
            }

            if (markView.selectedMarker.asAnnotation().y > markView.getHeight() * 0.6f - 10) {

                Marker.ImageMarker anot = markView.selectedMarker.asAnnotation();
                if (anot == null) {
                    return;
                }

                anot.y = anot.y - 2;
            } else {
                return;
            }
        } else if (vId == R.id.pw_btn_left
                || vId == R.id.pw_ex_btn_left) {

            if (markView.selectedMarker == null || markView.selectedMarker.asAnnotation() == null) {
                return;
            }

            if (markView.selectedMarker.asAnnotation().x > 10) {

                Marker.ImageMarker anot = markView.selectedMarker.asAnnotation();
                if (anot == null) {
                    return;
                }

                anot.x = anot.x - 2;
            } else {
                return;
            }
        } else if (vId == R.id.pw_btn_sure
                || vId == R.id.pw_ex_btn_sure) {

            // Confirming calls reset on the selected marker, drops the selection and hides the
            // buttons, so the next touch-down hit-tests afresh.
            if (markView.selectedMarker == null) {
                return;
            }

            markView.selectedMarker.reset();
            markView.selectedMarker = null;

            setButtonsVisible(false);
        } else if (vId == R.id.pw_btn_right
                || vId == R.id.pw_ex_btn_right) {

            if (markView.selectedMarker == null || markView.selectedMarker.asAnnotation() == null) {
                return;
            }

            if (markView.selectedMarker.asAnnotation().x < markView.getWidth() - 200) {

                Marker.ImageMarker anot = markView.selectedMarker.asAnnotation();
                if (anot == null) {
                    return;
                }

                anot.x = anot.x + 2;
            } else {
                return;
            }

        } else if (vId == R.id.pw_btn_down
                || vId == R.id.pw_ex_btn_down) {

            if (markView.selectedMarker == null || markView.selectedMarker.asAnnotation() == null) {
                return;
            }

            if (markView.selectedMarker.asAnnotation().y < markView.getHeight() - 60) {

                Marker.ImageMarker anot = markView.selectedMarker.asAnnotation();
                if (anot == null) {
                    return;
                }

                anot.y = anot.y + 2;
            } else {
                return;
            }
        } else if (vId == R.id.pw_clean
                || vId == R.id.pw_ex_clean) {

            // Clean removes the selected marker first and hides the buttons. Only when no marker
            // is selected does it remove the selected text annotation. Ids outside these families
            // return before the redraw.
            if (markView.selectedMarker != null) {
                markView.annotations.remove(markView.selectedMarker);
                markView.selectedMarker = null;
                cleanButton.setVisibility(View.INVISIBLE);
                markView.invalidate();

                fiveButtonsLayout.setVisibility(View.INVISIBLE);
                return;
            }
            if (markView.selectedAnnotation == null) {
                return;
            }

            markView.annotations.remove(markView.selectedAnnotation);
            cleanButton.setVisibility(View.INVISIBLE);
        } else {
            return;
        }

        markView.invalidate();
    }

    /**
     * Showing reveals only the five-button layout; hiding also hides the two outer buttons, which
     * stay hidden until something else shows them.
     */
    public void setButtonsVisible(boolean visible) {

        if (visible) {

            fiveButtonsLayout.setVisibility(View.VISIBLE);
        } else {

            fiveButtonsLayout.setVisibility(View.INVISIBLE);
            outLeftButton.setVisibility(View.INVISIBLE);
            outRightButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * All eight buttons report to onClick on this viewer, so this must run after setActivity has
     * found them.
     */
    public void bindButtons() {

        upButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        downButton.setOnClickListener(this);
        cleanButton.setOnClickListener(this);

        outLeftButton.setOnClickListener(this);
        outRightButton.setOnClickListener(this);
    }

    /* ========== Pw Line Method ============ */

    @SuppressLint("ClickableViewAccessibility")
    public void initLineTouch() {

        // The line view must be clickable so that its own handling claims each gesture and the
        // move events keep arriving, since the listener returns false.
        lineView.setClickable(true);

        // A drag is handled only while the session is a ColorTuning and the current probe has
        // compound mode. Touch-down captures the starting line position, start point, volume and
        // coordinates. Each move maps the start and current points through the renderer and sets
        // the line position and detail range from the captured values plus the screen delta, so
        // repeated moves do not add up.
        lineView.setOnTouchListener(new View.OnTouchListener() {
            public float startX;
            public float startY;
            public int startBaseLineAdjust;
            public int startBase;
            public int startDetailP;
            public int startDetailVolume;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                ProbeManager probeMgr = ProbeManager.getInstance(null);
                Object session = probeMgr.getSession();
                ColorTuning tuning = session instanceof ColorTuning ? (ColorTuning) session : null;
                if (tuning == null) {
                    return false;
                }

                if (!probeMgr.getCurrentProbe().hasCompoundMode()) {
                    return false;
                }

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:

                        startBaseLineAdjust = tuning.getLinePos();
                        startBase = tuning.getStartPoint();
                        startDetailVolume = tuning.getVolume();
                        startX = event.getX();
                        startY = event.getY();
                        break;

                    case MotionEvent.ACTION_MOVE:

                        float x = event.getX();
                        float y = event.getY();

                        RenderCache myView = RenderCache.obtain("BM_VIEW_DSCOR");
                        // Both points use the same startDetailP argument, so only their difference
                        // matters. If start (100, 200) maps to (50, 80) and the current point
                        // (130, 260) maps to (65, 110), the line moves by 15 and the start point
                        // by 30, with the volume kept from touch-down.
                        RenderCache.FloatPoint startPoint = myView.probeToScreenAt(
                                new RenderCache.FloatPoint(startX, startY), startDetailP);

                        RenderCache.FloatPoint endPoint = myView.probeToScreenAt(
                                new RenderCache.FloatPoint(x, y), startDetailP);

                        // The int cast truncates toward zero, so a delta of 2.9 moves by 2 and a
                        // delta of -2.9 by -2.
                        int dx = (int) (endPoint.x - startPoint.x);
                        int dy = (int) (endPoint.y - startPoint.y);

                        tuning.setLinePos(startBaseLineAdjust + dx);
                        tuning.setDetailRange(startBase + dy, startDetailVolume);
                        break;

                    case MotionEvent.ACTION_UP:

                        break;

                    default:

                        break;
                }
                return false;
            }

        });
    }

    /**
     * Reads back the index that setBaseLine wrote into motionView.
     */
    public int getBaseLine() {

        return motionView.getBaseLineIndex();
    }
}
