/*
 * Panel for M-mode frames: the M-mode sweep drawn by the BM render cache with its depth scale and
 * grey bar, and a mark view for the M-mode measures (height, heart rate, time). scanFrame keeps
 * the latest frame, whose M-mode history (ScanFrame.history) HeartRateMeasure reads to turn marker
 * positions into times. Like the other panels it is a lazily created singleton that init binds to
 * an activity and release drops.
 */
package com.mimero.wirelessusgkit.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.calnero.senz.R;
import com.mimero.wirelessusgkit.measure.USMarkView;

import java.text.SimpleDateFormat;
import java.util.Locale;

import app.camera.ScanRecord;
import app.imaging.RenderCache;
import app.imaging.RenderCache.FloatPoint;
import measure.Annotation2;
import measure.AnnotationSet;
import measure.Marker;

public class ContrastView extends ScanPanel {

    /**
     * Key of the render cache that both addMarker and onDataUpdate obtain, so marker scaling and
     * the depth scale read the same focal depth.
     */
    public static final String CACHE_KEY = "BM_VIEW_DSCOR";
    public static ContrastView instance;

    public USMarkView markView;
    public TextView timeLabel;
    public TextView gainLabel;
    /** the latest M-mode frame shown (a ScanFrame carrying the sweep history when the device wraps it) */
    public ScanRecord scanFrame;
    public RenderCache rvCache;

    /**
     * Builds the panel on first use and after release; a freshly built panel has no views until
     * init runs.
     */
    public static synchronized ContrastView getInstance() {
        if (instance == null) {
            instance = new ContrastView();
        }
        return instance;
    }

    /** Forgets the panel bookkeeping (as ScanPanel.reset) and this view's frame and measures. */
    public static void reset() {
        // Only an existing panel is cleared; before setActivity clearMarkers returns at once
        // because markView is still null.
        ScanPanel.reset();
        if (instance != null) {
            instance.scanFrame = null;
            instance.clearMarkers();
        }
    }

    public void init(Activity activity) {
        setActivity(activity);
    }

    @Override
    public void setActivity(Activity activity) {
        super.setActivity(activity);
        // The whole layout is inflated again on each binding, so every view field below is
        // replaced.
        rootView = activity.getLayoutInflater().inflate(R.layout.contrast_viewer, null);
        scaleView = rootView.findViewById(R.id.contrast_scale);
        imageView = rootView.findViewById(R.id.contrast_image);
        grayBarsView = rootView.findViewById(R.id.contrast_grayBars);
        liveLabel = rootView.findViewById(R.id.contrast_live_label);
        countLabel = rootView.findViewById(R.id.contrast_count_label);
        miLabel = rootView.findViewById(R.id.contrast_mi_label);
        timeLabel = rootView.findViewById(R.id.contrast_timelabel);
        gainLabel = rootView.findViewById(R.id.contrast_gainlabel);
        patientView = rootView.findViewById(R.id.contrast_patient_view);
        informationView = rootView.findViewById(R.id.contrast_information);
        markView = rootView.findViewById(R.id.contrast_mark_view);
        // A new empty set per binding, so marks placed under an earlier activity are not carried
        // over.
        markView.setAnnotations(new AnnotationSet());
        // Pixels per 10 mm on this display, e.g. a 254 dpi screen gives 254 × 10 / 25.4 = 100 px;
        // it is stored on GeneralView for all panels.
        GeneralView.tenMmPixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 10,
                activity.getResources().getDisplayMetrics());
        // labelsVisible is read only here, so changing it later takes effect at the next binding.
        if (!labelsVisible) {
            liveLabel.setVisibility(View.GONE);
            countLabel.setVisibility(View.GONE);
        }
    }

    public void release() {
        // Only the static reference is dropped; onDataUpdate checks it and ignores frames
        // afterwards.
        instance = null;
    }

    /** Shows the markers stored with a frame (null keeps the current set). */
    public void setMarkers(AnnotationSet markers) {
        // A frame with no stored set leaves the shown measures in place.
        if (markView == null || markers == null) {
            return;
        }
        markView.setAnnotations(markers);
    }

    public void clearMarkers() {
        if (markView == null || markView.annotations == null) {
            return;
        }
        markView.annotations.clear();
        // Clearing the pending marker matters: otherwise the next addMarker would return at the
        // pending check.
        markView.pendingMarker = null;
        markView.selectedMarker = null;
        markView.invalidate();
    }

    /**
     * Starts a new M-mode measure: refused while another is being placed or when four are shown;
     * later taps on the mark view place its points.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void addMarker(Marker marker) {
        if (markView == null || marker == null) {
            return;
        }
        if (markView.annotations == null) {
            markView.setAnnotations(new AnnotationSet());
        }
        // While a measure is still being placed, a new one is ignored without any toast.
        if (markView.pendingMarker != null) {
            return;
        }
        // The count uses type 1, the same type the touch handler selects as a Marker, so the fifth
        // such measure is refused with a message.
        if (markView.annotations.countOf(1) >= 4) {
            Toast.makeText(activity, activity.getString(R.string.measure_max), Toast.LENGTH_LONG).show();
            return;
        }
        markView.annotations.reset();
        markView.annotations.add(marker);
        markView.pendingMarker = marker;
        RenderCache cache = RenderCache.obtain(CACHE_KEY);
        // The marker gets the same focal depth that onDataUpdate gives the depth scale.
        marker.setScaleX(cache.getFocalDepth());
        marker.setScaleY(cache.getFocalDepth());
        marker.setHighlight(ScanPanel.labelsVisible);
        marker.setImages(markView.renderImage(marker.getKind(), false), markView.renderImage(marker.getKind(), true));
        markView.selectedMarker = null;
        markView.invalidate();
        markView.setClickable(true);
        // Each addMarker installs a new listener, replacing the earlier one.
        markView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                FloatPoint point = new FloatPoint(event.getX(), event.getY());
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Taps go to the pending marker until it becomes visible, that is, until
                        // onTap has placed its points; after that it stops being pending and taps
                        // select instead.
                        if (markView.pendingMarker != null && !markView.pendingMarker.isVisible()) {
                            markView.pendingMarker.onTap(point);
                            if (markView.pendingMarker.isVisible()) {
                                markView.pendingMarker = null;
                            }
                        } else {
                            // A tap clears the selection first, so a tap on empty space deselects;
                            // only a type-1 hit becomes the selected marker.
                            markView.annotations.reset();
                            markView.selectedMarker = null;
                            Annotation2 hit = markView.annotations.hitTest(point);
                            if (hit != null && hit.getType() == 1) {
                                markView.selectedMarker = (Marker) hit;
                            }
                        }
                        markView.invalidate();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Dragging moves the selected marker's annotation to the finger; ACTION_UP
                        // falls to default and keeps the selection.
                        if (markView.selectedMarker != null && markView.selectedMarker.asAnnotation() != null) {
                            markView.selectedMarker.asAnnotation().x = point.x;
                            markView.selectedMarker.asAnnotation().y = point.y;
                            markView.invalidate();
                        }
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event to the mark view's own handling as well.
                return false;
            }
        });
    }

    @Override
    public void onDataUpdate(ScanRecord record) {
        // After release, or before init, frames are dropped here.
        if (activity == null || instance == null || record == null) {
            return;
        }
        rvCache = RenderCache.obtain(CACHE_KEY);
        // The frame is kept and drawn only when setSize accepts the root view's size; otherwise
        // scanFrame keeps the previous frame.
        if (rvCache.setSize(rootView.getWidth(), rootView.getHeight())) {
            scanFrame = record;
            imageView.setDisplayData(record, 1, paused, ScanPanel.attached);
            Bitmap img = rvCache.buildColormap(record.probe);
            float width2 = grayBarsView.getWidth();
            float height2 = grayBarsView.getHeight();
            // A zero-sized grey bar view (not yet laid out) or a missing colormap leaves the old
            // bar image.
            if (img != null && width2 > 0 && height2 > 0) {
                Matrix matrix = new Matrix();
                // Stretches the colormap to the bar view, e.g. a 1×256 map into a 40×400 view
                // scales by 40 and 1.5625.
                matrix.setScale(width2 / img.getWidth(), height2 / img.getHeight());
                grayBarsView.setImageBitmap(Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), matrix, true));
            }
            if (record.probe != null) {
                // The shown depth is the probe's threshold at this frame's depth index.
                scaleView.setDepth(record.probe.settings.thresholds[record.depthIndex]);
                scaleView.setOriginScale(rvCache.getFocalDepth(), new FloatPoint(0, 0));
            }
            // Locale.US keeps the date digits and separators the same whatever the device locale.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            timeLabel.setText(sdf.format(record.timestamp));
            // E.g. a gain of 45 reads "GN: 45dB".
            gainLabel.setText("GN: " + record.gain + "dB");
            if (markView != null) {
                // Redrawn so the measures stay over the newly drawn frame.
                markView.invalidate();
            }
        }
    }
}
