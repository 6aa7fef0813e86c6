/*
 * Builds and updates the enhanced imaging screen as a shared GeneralView. setActivity must run
 * first: it inflates the layout, wires every view the base class uses plus three extra labels, and
 * watches window layout to move the annotation editor when the soft keyboard appears. Each scan
 * update then refreshes the base labels and the enhancement, dynamic-range, MI/TIS and frequency
 * readouts from the record, which must be a SpectrumSource. release clears the shared instance;
 * after that this object ignores updates, and getInstance builds a new one.
 */
package app.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimero.wirelessusgkit.measure.USMarkView;
import com.mimero.wirelessusgkit.view.GeneralView;
import com.mimero.wirelessusgkit.view.ScanPanel;
import com.mimero.wirelessusgkit.view.USBiopsyView;
import com.mimero.wirelessusgkit.view.USButton;
import com.mimero.wirelessusgkit.view.USImageView;
import com.mimero.wirelessusgkit.view.USScaleView;
import com.calnero.senz.R;

import app.camera.ScanRecord;
import app.camera.SpectrumSource;
import app.imaging.ArrayProbeBase;
import app.imaging.ImagingProbe;
import app.imaging.ProbeManager;
import app.imaging.RenderCache;
import measure.Marker;
import measure.TextAnnotation;

public class EnhanceViewer extends GeneralView {

    /**
     * These labels belong to this screen only; applyTextAlpha fades them together with the base
     * labels.
     */
    public TextView enhLabel;
    public TextView drLabel;
    public TextView frequencyLabel;

    /**
     * The last record and its probe, cast again on every onDataUpdate.
     */
    public SpectrumSource viewData;
    public ArrayProbeBase probeInfo;

    public static EnhanceViewer sharedInstance;

    /**
     * Synchronized so that two threads cannot both create the shared viewer.
     */
    public static synchronized EnhanceViewer getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new EnhanceViewer();
        }
        return sharedInstance;
    }

    /**
     * Does nothing until setActivity has found the biopsy view; active mirrors the flag passed to
     * it.
     */
    public void setBiopsyEnhance(boolean enhance) {
        if (biopsyView != null) {
            active = enhance;
            biopsyView.setBiopsyEnhance(enhance);
        }
    }


    @Override
    public void setActivity(Activity activity) {
        this.activity = activity;

        // Every lookup below expects its ID in the enhance_viewer layout; an ID that is missing
        // there leaves its field null.
        rootView = activity.getLayoutInflater().inflate(R.layout.enhance_viewer, null);
        imageView = (USImageView) rootView.findViewById(R.id.enhance_image);
        scaleView = (USScaleView) rootView.findViewById(R.id.enhance_scale);
        grayBarsView = (ImageView) rootView.findViewById(R.id.enhance_grayBars);
        timeLabel = (TextView) rootView.findViewById(R.id.enhance_timelabel);
        gainLabel = (TextView) rootView.findViewById(R.id.enhance_gainlabel);
        zoomLabel = (TextView) rootView.findViewById(R.id.enhance_zoomlabel);
        miLabel = (TextView) rootView.findViewById(R.id.enhance_mi_label);
        patientView = (LinearLayout) rootView.findViewById(R.id.enhance_patient_view);

        enhLabel = (TextView) rootView.findViewById(R.id.enhance_enh);
        drLabel = (TextView) rootView.findViewById(R.id.enhance_dr);
        frequencyLabel = (TextView) rootView.findViewById(R.id.enhance_f);
        liveLabel = (TextView) rootView.findViewById(R.id.enhance_live_label);
        countLabel = (TextView) rootView.findViewById(R.id.enhance_count_label);
        markView = (USMarkView) rootView.findViewById(R.id.enhance_mark_view);


        biopsyView = (USBiopsyView) rootView.findViewById(R.id.enhance_biopsy);
        positionLabel = (TextView) rootView.findViewById(R.id.enhance_biopsy_position_label);
        positionXLabel = (TextView) rootView.findViewById(R.id.enhance_biopsy_position_x_label);
        angleLabel = (TextView) rootView.findViewById(R.id.enhance_biopsy_angel_label);
        fiveButtonsLayout = (RelativeLayout) rootView.findViewById(R.id.enhance_fivebuttons_layout);
        upButton = (USButton) rootView.findViewById(R.id.enhance_btn_up);
        leftButton = (USButton) rootView.findViewById(R.id.enhance_btn_left);
        sureButton = (ImageButton) rootView.findViewById(R.id.enhance_btn_sure);
        rightButton = (USButton) rootView.findViewById(R.id.enhance_btn_right);
        downButton = (USButton) rootView.findViewById(R.id.enhance_btn_down);
        outLeftButton = (USButton) rootView.findViewById(R.id.enhance_btn_out_left);
        outRightButton = (USButton) rootView.findViewById(R.id.enhance_btn_out_right);
        cleanButton = (ImageButton) rootView.findViewById(R.id.enhance_clean);
        annotateEditText = (EditText) rootView.findViewById(R.id.enhance_annote_editext);

        // The pixel count of 10 millimetres on this display, taken from its metrics.
        tenMmPixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 10.0f,
                activity.getResources().getDisplayMetrics());

        informationView = (LinearLayout) rootView.findViewById(R.id.enhance_information);

        // Listeners are wired only after all fields are found, because they reference the buttons
        // and the mark view.
        setButtonListeners();
        setupGesture();

        if (ScanPanel.labelsVisible == false) {
            liveLabel.setVisibility(View.GONE);
            countLabel.setVisibility(View.GONE);
        }

        // The full display height is the reference for spotting the keyboard, and keyboardShown
        // starts false to match.
        Display display = activity.getWindowManager().getDefaultDisplay();
        screenHeight = display.getHeight();
        keyboardShown = false;

        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                EnhanceViewer.this.activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                boolean shown = false;
                // The visible frame shrinks when the keyboard opens, and a loss of more than a
                // third of the height counts as shown. For example, with a height of 1200 and 700
                // visible, the difference is 500, which exceeds 400, so the keyboard counts as
                // shown.
                int heightDiff = (int) (screenHeight - (r.bottom - r.top));
                if (heightDiff > screenHeight / 3) {
                    shown = true;
                } else { // software keyboard does not show...
                    shown = false;
                }
                // Global layout fires often, so the editor is moved only when the keyboard state
                // flips.
                if ((keyboardShown && !shown) ||
                        (!keyboardShown && shown)) {
                    keyboardShown = shown;

                    TextAnnotation textAnnot = markView.selectedAnnotation;
                    if (textAnnot != null) {
                        Marker.Bounds b = textAnnot.getBounds();
                        // When the keyboard hides, the editor goes back to the active annotation's
                        // bounds.
                        if (keyboardShown == false) {
                            annotateEditText.setX(b.x);
                            annotateEditText.setY(b.y);
                        } else {
                            // When the keyboard shows, an annotation within 80 px of the visible
                            // bottom has its editor lifted. screenHeight minus heightDiff is the
                            // visible height, so with 700 visible the editor moves to y 550.
                            if (b.y > r.bottom - r.top - 80) {
                                annotateEditText.setY(screenHeight - heightDiff - 150);
                            }
                        }
                    }
                }
            } // end of onGlobalLayout
        };
        // Registered on the decor view so that every window relayout, including keyboard changes,
        // reaches the listener.
        activity.getWindow().getDecorView().getViewTreeObserver().
                addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    public void onDataUpdate(ScanRecord scanState) {
        // Skips updates that arrive before setActivity or after release; subclasses check their
        // own instance.
        if (activity == null || sharedInstance == null || (sharedInstance != this && getClass() == EnhanceViewer.class))
            return;
        super.onDataUpdate(scanState);

        viewData = (SpectrumSource) scanState;
        probeInfo = (ArrayProbeBase)scanState.probe;

        // The record's channel and startIndex fill the Enh and DR readouts.
        enhLabel.setText("Enh: " + viewData.channel);
        drLabel.setText("DR: " + viewData.startIndex);
        if (miLabel != null) {
            // Probe parameters for index 0 and the record's invert flag supply the MI and TIS
            // values.
            ImagingProbe.ImagingParams params = viewData.probe.computeImagingParams(0, viewData.invert);
            miLabel.setText(activity.getResources().getString(R.string.mi) +
                    params.focusLevel + "  " + activity.getResources().getString(R.string.tis) + params.gainLevel);
        }
        // When invert is set, the harmonic frequency is shown with an H prefix. Otherwise the
        // fundamental is shown, and a fundamental of exactly 3.5 is displayed as 3.2.
        if (viewData.invert) {
            frequencyLabel.setText("F: H" + probeInfo.frequencies.harmonic + " MHz");

        } else {
            float freq = probeInfo.frequencies.fundamental;
            if (freq == 3.5f) {
                freq = 3.2f;
            }
            frequencyLabel.setText("F: " + freq + " MHz");
        }

    }

    @Override
    public void applyTextAlpha(int alpha) {
        super.applyTextAlpha(alpha);
        // alpha runs from 0 to 10 and is scaled to 0 to 255; for example, 5 gives 127.5, which
        // truncates to 127.
        float a = ((float) alpha) * 255 / 10;

        if (miLabel != null) {
            miLabel.setTextColor(Color.argb((int) a, 255, 255, 255));
        }
        enhLabel.setTextColor(Color.argb((int) a, 255, 255, 255));
        drLabel.setTextColor(Color.argb((int) a, 255, 255, 255));
        frequencyLabel.setTextColor(Color.argb((int) a, 255, 255, 255));
    }

    @Override
    public void updateDepthScale(ScanRecord scanState) {
        // Returns without touching the scale when the render scale is exactly 0.2.
        if (renderEngine.getScale() == 0.2f)
            return;
        ImagingProbe currentProbe = ProbeManager.getInstance(null).getCurrentProbe();
        if (currentProbe == null)
            return;
        // The anchor is the event point at the middle line and depth 0; with 128 lines, x is 64.
        // Its screen position sets the scale's origin.
        RenderCache.FloatPoint evtCenter = new RenderCache.FloatPoint(
                currentProbe.getLineCount() / 2.0f, 0);
        RenderCache.FloatPoint screenCenter = renderEngine.probeToScreen(evtCenter);
        // depthIndex picks the depth from the probe's table. The markers come from readSamples,
        // and the scale flips with ScanPanel.attached.
        scaleView.setDepth(scanState.probe.settings.thresholds[scanState.depthIndex]);
        scaleView.setOriginScale(renderEngine.getScale(), screenCenter);
        scaleView.setMarkers(((SpectrumSource) scanState).readSamples(), -1);
        scaleView.setRevert(ScanPanel.attached);
    }


    /**
     * Clearing sharedInstance makes onDataUpdate on this object return early and lets getInstance
     * build a new viewer.
     */
    @Override
    public void release() {
        sharedInstance = null;
    }

}
