/*
 * Drives guidance for a four-step carotid scan from a stream of per-frame AI results, with one
 * shared instance per process. onProgressItemChanged picks the step and shows its guide overlay.
 * refreshScanState then passes each result through checkStableResult, catches a reversed probe on
 * the cross-section steps 0 and 2, and hands the rest to handleScanResult. In record mode
 * handleScanResult counts deviated frames to decide when the bifurcation is reached and sets
 * scanProgress to 30 or 100; handleDeviateState and refreshRecordStop read that value to pick tips
 * and the end-of-recording overlay. reset must run first, because it supplies the page reference
 * that every display call uses.
 */
package scan;

import android.graphics.drawable.Drawable;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.calnero.allprobe.RecordStep;
import com.calnero.allprobe.ScanStep;
import com.calnero.basemodule.enums.DeviateStateEnum;
import com.calnero.basemodule.event.NailNeckAiResultEvent;
import com.calnero.basemodule.module.ProgressItem;
import com.calnero.senz.R;

import java.lang.ref.WeakReference;

import ui.ScanPage;
import app.utils.LogUtil;

public class CarotidScanState extends ScanState {
    /**
     * Stays true until the first step's supine animation has finished or a later step is opened;
     * it decides whether step 0 plays the animation or goes straight to its crossing overlay.
     */
    public boolean initialSweep = true;

    /**
     * The holder class is initialised only on the first call, and class initialisation guarantees
     * a single instance even when several threads reach it first.
     */
    public static CarotidScanState getInstance() {
        return CarotidScanState.CarotidHolder.instance;
    }

    public static class CarotidHolder {
        public static final CarotidScanState instance = new CarotidScanState();
    }

    /**
     * Set at most once between resets, once enough deviated frames have been counted; step changes
     * do not clear it, only reset does.
     */
    public boolean bifurcationFound = false;
    /**
     * Set by any record-mode neck frame that does not newly set bifurcationFound; scanProgress
     * reaches 100 only when this and bifurcationFound are both true.
     */
    public boolean bifurcationSeen;
    /**
     * Counts every incoming result with isDeviated, including results the stability filter later
     * holds back; cleared on reset and on each step change.
     */
    public int bifurcationCount;
    /**
     * Latched when a reversed probe is detected on step 0 or 2; after that, neck frames without
     * isRight are ignored until the step changes or reset runs.
     */
    public boolean errorSeen;
    public int getScanProgress() {
        return scanProgress;
    }

    public boolean getInitialSweep() {
        return initialSweep;
    }

    public final void startSupineAnimation() {
        showOverlayWithListener(ScanStep.carotid_supine, new RequestListener<GifDrawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                // Playing the GIF once lets the animation end, and that end is what triggers the
                // callback below.
                resource.setLoopCount(1);
                resource.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
                    @Override
                    public void onAnimationEnd(Drawable drawable) {
                        super.onAnimationEnd(drawable);
                        // The checks skip the hand-off if the user has already moved to another
                        // step or if the hand-off has already happened, so the crossing overlay
                        // appears once and only on step 0.
                        if (initialSweep && progressItem != null && progressItem.position == 0) {
                            initialSweep = false;
                            showOverlay(ScanStep.carotid_clavicle_left_crossing);
                        }
                    }
                });
                // Returning false lets Glide go on to display the GIF on its target.
                return false;
            }
        });
    }

    @Override
    public void handleDeviateState(NailNeckAiResultEvent event) {
        // Stores the bounding box so showLossTip and showLossOverlay can later tell which side the
        // target was on.
        positions = event.boundingBox;
        if (event.deviateState == DeviateStateEnum.noDeviate) {
            // At 100 the complete tip is shown; below 100, a centred probe is asked to move toward
            // the top of the current step.
            if (scanProgress == 100) {
                showTip(RecordStep.thyroid_record_complete);
            } else {
                moveProbeToTop(true);
            }
        } else if (event.deviateState == DeviateStateEnum.leftDeviate) {
            // A left deviation asks the user to move right, and a right deviation asks them to
            // move left.
            showTip(RecordStep.common_skewing_to_right);
        } else if (event.deviateState == DeviateStateEnum.rightDeviate) {
            showTip(RecordStep.common_skewing_to_left);
        }
    }

    @Override
    public void reset(ScanPage page) {
        super.reset(page);
        // The page is held weakly so this long-lived singleton does not keep a closed page in
        // memory; display methods call pageRef.get() directly, so this must be set before any of
        // them run.
        pageRef = new WeakReference<>(page);
        positions = null;
        bifurcationFound = false;
        bifurcationCount = 0;
        bifurcationSeen = false;
        scanProgress = 0;
        errorSeen = false;
        stableCount = 0;
    }

    /**
     * Each of positions 0 to 3 has its own to-top tip, and isRecord is passed through to the page;
     * any other position shows nothing.
     */
    @Override
    public void moveProbeToTop(boolean isRecord) {
        if (progressItem == null) {
            return;
        }
        switch (progressItem.position) {
            case 0:
                showTipOnPage(RecordStep.carotid_supine_left_cross_to_top, isRecord);
                break;
            case 1:
                showTipOnPage(RecordStep.carotid_supine_left_long_to_top, isRecord);
                break;
            case 2:
                showTipOnPage(RecordStep.carotid_supine_right_cross_to_top, isRecord);
                break;
            case 3:
                showTipOnPage(RecordStep.carotid_supine_right_long_to_top, isRecord);
                break;
            default:
                break;
        }
    }

    /**
     * Compares only the five flags and not the bounding boxes, so a box that moves while the flags
     * stay the same still counts as the same result; null on either side counts as different.
     */
    @Override
    public boolean isSameResult(NailNeckAiResultEvent a, NailNeckAiResultEvent b) {
        if (a == null || b == null) {
            return false;
        }
        return a.hasNeck == b.hasNeck
                && a.isLeft == b.isLeft
                && a.hasNail == b.hasNail
                && a.deviateState == b.deviateState
                && a.isDeviated == b.isDeviated;
    }


    /**
     * Returns false, letting the result through, when no step is set.
     */
    @Override
    public boolean checkStableResult(NailNeckAiResultEvent event) {
        if (progressItem == null) {
            return false;
        }
        // Counted before the stability test, so a deviated frame adds to the count even when the
        // filter holds it back.
        if (event.isDeviated) {
            bifurcationCount++;
        }

        // Returns true, meaning hold back, until one result repeats. A new result is stored with
        // the count at 0, and each matching event adds one. The fourth identical event in a row
        // brings the count to 3 and is the first processed, and later identical events keep being
        // processed.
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

    public void refreshScanState(NailNeckAiResultEvent event, boolean isRecord) {
        if (checkStableResult(event) || progressItem == null) {
            return;
        }
        switch (progressItem.position) {
            case 0: // 左 CCA_L
            case 2:
                // On the cross-section steps a result reporting isLeft is treated as a reversed
                // probe. The step is marked started so a later neckless frame still triggers
                // recovery, a record tip or a live overlay for the matching side is shown, and the
                // result goes no further.
                if (event.isLeft) {
                    scanStarted = true;
                    errorSeen = true;
                    ScanStep errorStep;
                    if (progressItem.position == 0) {
                        errorStep = ScanStep.carotid_clavicle_right_error_to_left;
                    } else {
                        errorStep = ScanStep.carotid_clavicle_left_error_to_right;
                    }
                    String warnTip = "探头左右反，请将定位点指向患者右方";
                    if (isRecord) {
                        RecordStep step;
                        if (progressItem.position == 0) {
                            step = RecordStep.carotid_clavicle_right_error_to_left;
                        } else {
                            step = RecordStep.carotid_clavicle_left_error_to_right;

                        }
                        showTip(step);
                    } else {
                        showOverlay(errorStep);
                    }
                    // Both positions use the same warning text, and showWarnToast drops it when it
                    // repeats the last warning.
                    showWarnToast(warnTip);
                    return;
                }
                // After a reversal, neck frames must report isRight before scanning resumes;
                // frames with no neck still pass, so the loss handling in handleScanResult can
                // run.
                if (errorSeen && event.hasNeck && !event.isRight) {
                    return;
                }
                handleScanResult(event, isRecord);
                break;
            case 1:
            case 3:
                handleScanResult(event, isRecord);
                break;
            default:
                break;
        }
    }

    public void onProgressItemChanged(ProgressItem progressItem, boolean isRecord) {
        setProgressItem(progressItem);
        if (this.progressItem == null) {
            return;
        }
        // Per-step counters are cleared here, but bifurcationFound, bifurcationSeen and
        // scanProgress carry over until reset.
        scanStarted = false;
        stableCount = 0;
        errorSeen = false;
        bifurcationCount = 0;

        switch (this.progressItem.position) {
            case 0:
                // Only the first visit to step 0 plays the animation; initialSweep is cleared by
                // the animation's end callback or by opening any other step.
                if (initialSweep) {
                    startSupineAnimation();
                } else {
                    showOverlayOption(ScanStep.carotid_clavicle_left_crossing, isRecord);
                }
                break;
            case 1:
                initialSweep = false;
                showOverlayOption(ScanStep.carotid_clavicle_left_long, isRecord);
                break;
            case 2:
                initialSweep = false;
                showOverlayOption(ScanStep.carotid_clavicle_right_crossing, isRecord);
                break;
            case 3:
                initialSweep = false;
                showOverlayOption(ScanStep.carotid_clavicle_right_long, isRecord);
                break;
            default:
                break;
        }
    }

    public final void handleScanResult(NailNeckAiResultEvent event, boolean isRecord) {
        if (event.hasNeck) {
            scanStarted = true;
            if (isRecord) {
                LogUtil.e("isBifurcationCount = " + bifurcationCount);
                // Frames where hasNail is true need 25 deviated frames instead of 10. For example,
                // with bifurcationCount at 12, a nail frame keeps waiting while a frame without a
                // nail sets bifurcationFound.
                int requiredDeviatedFrames = event.hasNail ? 25 : 10;
                if (event.isDeviated && !bifurcationFound && bifurcationCount >= requiredDeviatedFrames) {
                    bifurcationFound = true;
                    // The toast is skipped when the page reports the bifurcation as already
                    // reached, and showCompleteToast also drops repeats.
                    if (!isBifurcationReached()) {
                        showCompleteToast("已扫至分叉处");
                    }
                } else {
                    // Any frame that does not newly set bifurcationFound lands here, including
                    // every frame after it was set.
                    bifurcationSeen = true;
                }

                // Example: if bifurcationFound is set on a frame and no earlier frame took the
                // else branch, progress stays at 30; the next neck frame sets bifurcationSeen and
                // lifts progress to 100.
                if (bifurcationFound && bifurcationSeen) {
                    scanProgress = 100;
                } else {
                    scanProgress = 30;
                }

                handleDeviateState(event);
            } else {
                handleFirstResult(event);
            }
        }

        // Losing the neck after scanning began prompts the user back in record mode; outside
        // recording it re-runs the step change, which clears the counters and re-shows the step's
        // guide.
        if (!event.hasNeck && scanStarted) {
            if (isRecord) {
                moveProbeToTop(false);
            } else {
                onProgressItemChanged(progressItem, false);
            }
        }
    }

    public void refreshRecordStop(boolean isOvertime) {
        // A completed scan goes straight to the save-video overlay; otherwise a warning card is
        // built with the current step's picture.
        if (scanProgress == 100) {
            showOverlayWithListener(ScanStep.common_record_save_video, null);
            Log.d("CarotidStateProxy", "refreshRecordStop: ");
        } else {
            if (progressItem == null) {
                return;
            }
            // The left-crossing picture is the default, so position 0 and any unknown position use
            // it.
            int stateRes = R.drawable.pic_carotid_scan_left_crossing;
            switch (progressItem.position) {
                case 0:
                    break;
                case 1:
                    stateRes = R.drawable.pic_carotid_scan_left_long;
                    break;
                case 2:
                    stateRes = R.drawable.pic_carotid_scan_right_crossing;
                    break;
                case 3:
                    stateRes = R.drawable.pic_carotid_scan_right_long;
                    break;
            }
            // Overtime takes priority over a missing bifurcation, which takes priority over the
            // general incomplete message; each one builds the shared common state with the warning
            // background and colour.
            if (isOvertime) {
                String tip = "已到扫查上限时间20s,建议重新录制";
                showWarnToast(tip);
                ScanStep state = makeCommonState(tip, stateRes, true,
                        R.drawable.shape_bg_record_warn,
                        R.color.color_FFED7A, false,R.raw.common_record_overtime);
                showOverlay(state);
            } else if (!bifurcationFound) {
                String tip = "未扫至分叉处，建议重新录制";
                showWarnToast(tip);
                ScanStep state = makeCommonState(tip, stateRes, true,
                        R.drawable.shape_bg_record_warn,
                        R.color.color_FFED7A, false, R.raw.carotid_not_bifurcation);
                showOverlay(state);
            }else {
                String tip = "扫查不完整，建议重新录制";
                showWarnToast(tip);
                ScanStep state = makeCommonState(tip, stateRes, true,
                        R.drawable.shape_bg_record_warn,
                        R.color.color_FFED7A,false,R.raw.common_record_not_complete);
                showOverlay(state);
            }
        }
    }

    public void setInitialSweep(boolean initialSweep) {
        this.initialSweep = initialSweep;
    }
}
