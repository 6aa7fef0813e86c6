/*
 * Base for scan display panels, with static state tracking the one panel currently shown. attach
 * places a panel's root view in a container, moves the shared patient view from the old panel into
 * the new one, and re-applies the static visibility flag. reset forgets the container and the
 * current panel, so the next attach always runs. Subclasses bind the views and supply
 * onDataUpdate.
 */
package com.mimero.wirelessusgkit.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnero.senz.R;

import app.camera.ScanRecord;
import measure.AnnotationSet;

public abstract class ScanPanel {
    /**
     * Static, so it is shared by all panels and re-applied to each newly attached one.
     */
    public static boolean panelVisible = true;
    public static ViewGroup container;
    public static boolean attached;
    public static ScanPanel current;
    public static boolean labelsVisible = true;
    public Activity activity;
    public View rootView;
    public USScaleView scaleView;
    public USImageView imageView;
    public ImageView grayBarsView;
    public TextView liveLabel;
    public TextView countLabel;
    public TextView miLabel;
    public USBiopsyView biopsyView;
    public LinearLayout patientView;
    public LinearLayout informationView;
    public boolean frameReady;
    public boolean paused = false;
    public boolean active = false;

    public ScanPanel() {
        // A Handler built with no arguments binds to the looper of the constructing thread;
        // message 20003 marks a frame as ready and, while the panel is hidden, reports the panel
        // as unfrozen.
        new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 20003:
                        frameReady = true;
                        if (!panelVisible)
                            onFrozenChanged(false);
                        break;
                }
            }

        };
    }

    public static void attach(ViewGroup container, ScanPanel panel, View patientView) {
        if (container == null)
            return;
        // Re-attaching the same panel to the same container does nothing.
        if (current == panel && ScanPanel.container != null && ScanPanel.container == container) {
            return;
        }

        ScanPanel.container = container;
        // The patient view is taken out of the old panel first, because a View that already has a
        // parent cannot be added elsewhere.
        if (current != null) {
            current.patientView.removeAllViews();
        }
        current = panel;

        container.removeAllViews();
        // -1, -1 is MATCH_PARENT for both width and height.
        container.addView(panel.getView(), -1, -1);
        current.patientView.addView(patientView);

        ScanPanel.current.setPanelVisible(panelVisible);
    }

    public static void reset() {
        container = null;
        current = null;
    }

    public static void setLabelsVisible(boolean vis) {
        labelsVisible = vis;
    }

    public static ScanPanel getCurrent() {
        return current;
    }

    public boolean isColorCapable() {
        return false;
    }

    /**
     * Only state 1 shows the live text; any other value shows freeze.
     */
    public void updateLiveLabel(int state) {
        String liveText = (
                state == 1 ?
                        rootView.getResources().getString(R.string.live) :
                        rootView.getResources().getString(R.string.freeze)
        );
        liveLabel.setText(liveText);
    }

    /**
     * The count is clamped to the total: a count of 12 with a total of 10 shows "10/10".
     */
    public void updateCountLabel(int count, int total) {
        if (count > total)
            countLabel.setText(total + "/" + total);
        else
            countLabel.setText(count + "/" + total);
    }

    public abstract void onDataUpdate(ScanRecord frame);

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void onSettingsChanged(AnnotationSet settings) {
    }

    /**
     * The static flag is stored even before the views exist; patientView is expected to be set
     * whenever informationView is.
     */
    public void setPanelVisible(boolean isVisible) {
        panelVisible = isVisible;
        if (informationView != null) {
            informationView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            patientView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    public void onFrozenChanged(boolean frozen) {
    }

    public View getView() {
        return rootView;
    }

    /** Set once by the scan screen from its tablet check; panels read it when laying out labels. */
    public static boolean tablet;

    public static void setTablet(boolean isTablet) {
        tablet = isTablet;
    }

    /** Measures, annotations and biopsy settings can be applied once the panel's views are bound. */
    public boolean isEditable() {
        return rootView != null;
    }

    /** The record this panel last showed through setImage. */
    public ScanRecord image;

    /** Shows a stored record, as onDataUpdate does for a live one, and keeps it as image. */
    public void setImage(ScanRecord record) {
        this.image = record;
        onDataUpdate(record);
    }

    /** Shows the markers stored with a frame; panels with a mark view override this. */
    public void setMarkers(AnnotationSet markers) {
    }

}
