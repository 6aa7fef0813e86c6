/*
 * Holds the state and display helpers shared by the scan-guidance subclasses: the weakly held
 * page, the current step, the last AI result with its repeat counter, and the last toast texts.
 * Subclasses supply moveProbeToTop and isSameResult, which handleDeviateState and
 * checkStableResult call back into. Every display helper goes through the page reference and does
 * nothing once the page is gone or destroyed, so pageRef must be set before any helper is used.
 */
package scan;

import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;

import com.bumptech.glide.request.RequestListener;
import com.calnero.allprobe.RecordStep;
import com.calnero.allprobe.ScanStep;
import com.calnero.basemodule.enums.DeviateStateEnum;
import com.calnero.basemodule.event.NailNeckAiResultEvent;
import com.calnero.basemodule.module.ProgressItem;
import com.calnero.senz.R;

import java.lang.ref.WeakReference;

import ui.ScanPage;
import app.utils.ToastUtil;

public abstract class ScanState {
    public WeakReference<ScanPage> pageRef;
    public ProgressItem progressItem;
    public boolean scanStarted = false;
    /**
     * Last bounding box seen; the loss helpers compare its first entry with the page centre.
     */
    public int[] positions;
    /**
     * The last shown warning and complete texts, kept to suppress back-to-back duplicates; reset
     * clears them.
     */
    public String warnTip = "";
    public String completeTip = "";
    public NailNeckAiResultEvent lastEvent;
    /**
     * Number of consecutive results matching lastEvent, as counted by checkStableResult.
     */
    public int stableCount;

    public int scanProgress;

    /**
     * Writes every value into the single shared common_state and returns that same object, so each
     * call overwrites whatever an earlier call set.
     */
    public ScanStep makeCommonState(String tip, int imageRes, boolean aiTipVisibility, int msgBackgroundRes, int msgTextColorRes, boolean mirror, int audioRes) {
        ScanStep common = ScanStep.common_state;
        common.tip = tip;
        common.imageRes = imageRes;
        common.backgroundRes = msgBackgroundRes;
        common.colorRes = msgTextColorRes;
        common.mirrored = mirror;
        common.aiTipEnabled = aiTipVisibility;
        common.audioRes = audioRes;
        return common;
    }
    

    /**
     * Record-mode shortcut that always passes isRecord as true.
     */
    public void showTip(RecordStep step) {
        showTipOnPage(step, true);
    }

    public void showTipOnPage(RecordStep stepType, boolean isRecord) {
        if (pageRef.get() != null && !pageRef.get().isScanStopped()) {
            pageRef.get().onItemSelected(stepType, isRecord);
        }
    }

    /**
     * showOverlay and showOverlayWithListener always pass isRecord as true; only showOverlayOption
     * forwards the caller's flag.
     */
    public void showOverlay(ScanStep step) {
        showOverlayWithListener(step, null);
    }

    public void showOverlayWithListener(ScanStep step, RequestListener listener) {
        showOverlayOnPage(step, listener, true);
    }

    public void showOverlayOnPage(ScanStep step, RequestListener listener, boolean isRecord) {
        if (pageRef.get() != null && !pageRef.get().isScanStopped()) {
            pageRef.get().onItemLoaded(step, listener, isRecord);
        }
    }

    public void showOverlayOption(ScanStep step, boolean isRecord) {
        showOverlayOnPage(step, null, isRecord);
    }

    /**
     * Default deviation handling. A centred result shows the generic complete tip at 100 progress
     * or asks the subclass to move the probe; left and right deviations ask for the opposite
     * direction.
     */
    public void handleDeviateState(NailNeckAiResultEvent event) {
        positions = event.boundingBox;
        if (event.deviateState == DeviateStateEnum.noDeviate) {
            if (scanProgress == 100) {
                showTip(RecordStep.common_record_complete);
            } else {
                moveProbeToTop(true);
            }
        } else if (event.deviateState == DeviateStateEnum.leftDeviate) {
            showTip(RecordStep.common_skewing_to_right);
        } else if (event.deviateState == DeviateStateEnum.rightDeviate) {
            showTip(RecordStep.common_skewing_to_left);
        }
    }

    public abstract void moveProbeToTop(boolean isRecord);
    public abstract boolean isSameResult(NailNeckAiResultEvent a,NailNeckAiResultEvent b);

    public void setProgressItem(ProgressItem progressItem) {
        this.progressItem = progressItem;
    }

    public void showCompleteToast(String msg) {
        // Only a message equal to the last one shown is dropped; once a different message has been
        // shown, the earlier one can appear again.
        if (TextUtils.equals(msg, completeTip)) {
            return;
        }
        completeTip = msg;
        ToastUtil.getInstance().showCustomToast(completeTip, R.layout.view_custom_toast_scan_complete, R.id.tv, Gravity.TOP, -1, -1);
    }

    /**
     * Clears only the shared toast and stability state; subclasses reset their own fields and set
     * pageRef.
     */
    public void reset(ScanPage page) {
        completeTip = "";
        warnTip = "";
        stableCount = 0;
        lastEvent = null;
    }

    /**
     * Returns false when the page has been collected; otherwise whether this scan has already
     * reached the bifurcation, its progress at 100.
     */
    public boolean isBifurcationReached() {
        if (pageRef.get() == null) {
            return false;
        }
        return scanProgress == 100;
    }

    public void showLossTip() {
        if (pageRef.get() == null || pageRef.get().isScanStopped() || positions == null || positions.length == 0) {
            return;
        }
        // 核心点在左边还是右边
        int centerX = pageRef.get().getImageCenterX();
        // Example: with a centre of 540 and a first coordinate of 600, the target lies right of
        // centre and the to-left loss tip is shown; a coordinate equal to the centre picks the
        // to-right tip.
        if (positions[0] > centerX) {
            showTip(RecordStep.common_loss_to_left);
        } else {
            showTip(RecordStep.common_loss_to_right);
        }
    }

    /**
     * Live-view counterpart of handleDeviateState: it shows overlays instead of tips, and a
     * centred result invites the user to start recording.
     */
    public void handleFirstResult(NailNeckAiResultEvent event) {
        positions = event.boundingBox;
        if (event.deviateState == DeviateStateEnum.noDeviate) {
            showOverlay(ScanStep.common_start_record);
            Log.d("CarotidStateProxy", "refreshCommonScanValid: 开始录制");
        } else if (event.deviateState == DeviateStateEnum.leftDeviate) {
            showOverlay(ScanStep.common_skewing_to_right);
        } else if (event.deviateState == DeviateStateEnum.rightDeviate) {
            showOverlay(ScanStep.common_skewing_to_left);
        }
    }

    public void showWarnToast(String msg) {
        if (TextUtils.equals(msg, warnTip)) {
            return;
        }
        warnTip = msg;
        ToastUtil.getInstance().showCustomToast(warnTip, R.layout.view_custom_toast_scan_warn, R.id.tv, Gravity.TOP, -1, -1);
    }

    public void showLossOverlay() {
        if (pageRef.get() == null || pageRef.get().isScanStopped() || positions == null || positions.length == 0) {
            return;
        }
        // 核心点在左边还是右边
        int centerX = pageRef.get().getImageCenterX();
        if (positions[0] > centerX) {
            showOverlay(ScanStep.common_loss_to_left);
        } else {
            showOverlay(ScanStep.common_loss_to_right);
        }
    }
    /**
     * Returns true to hold a result back. A new result is stored with the count at 0, and the
     * fourth identical result in a row brings the count to 3 and is the first let through. With no
     * step set it returns false.
     */
    public boolean checkStableResult(NailNeckAiResultEvent event) {
        if (progressItem == null) {
            return false;
        }
        if (isSameResult(lastEvent, event)) {
            stableCount++;
            if (stableCount >= 3) {
                lastEvent = event;
                return false;
            }
        } else {
            lastEvent = event;
            stableCount = 0;
        }
        return true;
    }
}
