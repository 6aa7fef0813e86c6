/*
 * Drives guidance for a five-step thyroid scan from per-frame AI results, with one shared instance
 * per process. onProgressItemChanged shows the step's guide and stops any running timer.
 * refreshScanState passes results through checkStableResult, sends the isthmus step 0 to
 * handleSecondaryResult, checks the cross-section steps 1 and 3 for a reversed probe, and hands
 * the rest to handleScanResult. In record mode each neck frame adds to framesScanned; once it
 * reaches three times the current probe's frame count, a timer starts that sets scanProgress to
 * 100 a few seconds later. refreshRecordStop chooses the save or warning overlay from the frame
 * limit.
 */
package scan;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.calnero.allprobe.RecordStep;
import com.calnero.allprobe.ScanStep;
import com.calnero.basemodule.event.NailNeckAiResultEvent;
import com.calnero.basemodule.module.ProgressItem;
import com.calnero.baseprobe.BaseProbeUtils;
import com.calnero.baseprobe.ProbeModelEnum;
import com.calnero.senz.R;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import ui.ScanPage;

public class ThyroidScanState extends ScanState {

    /**
     * The holder class is initialised on the first call, which yields a single instance.
     */
    public static ThyroidScanState getInstance() {
        return ThyroidScanState.ThyroidHolder.instance;
    }

    public static class ThyroidHolder {
        public static final ThyroidScanState instance = new ThyroidScanState();
    }

    public boolean initialSweep = true;

    /**
     * Reports 100 as soon as the frame limit is reached, even before the timer has raised
     * scanProgress.
     */
    public synchronized int getScanProgress() {
        if (isFrameLimitReached()) {
            return 100;
        }
        return scanProgress;
    }

    /**
     * Neck frames processed in record mode; only reset clears it, so it carries across step
     * changes and recordings.
     */
    public int framesScanned = 0;
    /**
     * Each limit is three times that probe's frame count; which one applies depends on
     * myTechProbe, which is read at reset.
     */
    public final int myTechFrameLimit = ProbeModelEnum.MyTechSingleProbe.getFrameCount() * 3;
    public final int ramzedFrameLimit = ProbeModelEnum.RamzedProbe.getFrameCount() * 3;
    /**
     * Single timer; a running one is cancelled before it is replaced, on a step change, on record
     * stop and on reset.
     */
    public Timer sweepTimer;
    public int elapsedSeconds = 0;
    /**
     * Keeps handleScanResult from restarting the timer on every frame past the limit; cleared by
     * reset and refreshRecordStop.
     */
    public boolean timerStarted;
    public boolean myTechProbe;
    public boolean errorSeen;

    /**
     * True once framesScanned reaches the limit for the probe found at reset; for example, with a
     * frame count of 40 the limit is 120, and the 120th counted frame makes it true.
     */
    public final boolean isFrameLimitReached() {
        if (myTechProbe) {
            if (framesScanned < myTechFrameLimit) {
                return false;
            }
        } else {
            if (framesScanned < ramzedFrameLimit) {
                return false;
            }
        }
        return true;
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
                resource.setLoopCount(1);
                resource.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
                    @Override
                    public void onAnimationEnd(Drawable drawable) {
                        super.onAnimationEnd(drawable);
                        if (initialSweep && progressItem != null && progressItem.position == 0) {
                            initialSweep = false;
                            // For this scan the step-0 guide after the animation is the isthmus
                            // overlay.
                            showOverlay(ScanStep.thyroid_isthmus);
                        }
                    }
                });
                return false;
            }
        });
    }

    /**
     * Ticks once a second on the Timer's own thread, starting one second after the call. The sixth
     * tick makes elapsedSeconds 6, sets scanProgress to 100 and cancels the task, about six
     * seconds after the frame limit was reached.
     */
    public final synchronized void startTimeoutTimer() {
        elapsedSeconds = 0;
        if (sweepTimer != null) {
            sweepTimer.cancel();
        }
        final Timer timer = new Timer();
        sweepTimer = timer;
        timerStarted = true;
        sweepTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                synchronized (ThyroidScanState.this) {
                    if (sweepTimer != timer) {
                        cancel();
                        return;
                    }
                    elapsedSeconds++;
                    if (elapsedSeconds > 5) {
                        scanProgress = 100;
                        cancel();
                    }
                }
            }
        }, 1000, 1000);
    }

    @Override
    public synchronized void reset(ScanPage page) {
        super.reset(page);
        pageRef = new WeakReference<>(page);
        positions = null;
        scanProgress = 0;
        // The probe type is sampled here, so the frame limit follows the probe detected at the
        // last reset.
        myTechProbe = BaseProbeUtils.isCurrentMyTechProbe();
        framesScanned = 0;
        timerStarted = false;
        errorSeen = false;
        if (sweepTimer != null) {
            sweepTimer.cancel();
            sweepTimer = null;
        }
    }

    /**
     * Each of positions 0 to 4 has its own tip, always sent through showTip, so isRecord does not
     * change how it is shown.
     */
    @Override
    public void moveProbeToTop(boolean isRecord) {
        if (progressItem == null) {
            return;
        }
        switch (progressItem.position) {
            case 0:
                showTip(RecordStep.thyroid_isthmus);
                break;
            case 1:
                showTip(RecordStep.thyroid_left_cross);
                break;
            case 2:
                showTip(RecordStep.thyroid_left_long);
                break;
            case 3:
                showTip(RecordStep.thyroid_right_cross);
                break;
            case 4:
                showTip(RecordStep.thyroid_right_long);
                break;
            default:
                break;
        }
    }

    /**
     * Matches on isConfirmed instead of isDeviated, the flag handleSecondaryResult acts on;
     * bounding boxes are not compared, and null never matches.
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
                && a.isConfirmed == b.isConfirmed;
    }

    public void refreshScanState(NailNeckAiResultEvent event, boolean isRecord) {
        if (checkStableResult(event) || progressItem == null) {
            return;
        }
        switch (progressItem.position) {
            case 0: // 峡部
                // The isthmus step needs confirmed results, and a lost target gives side hints
                // instead of restarting the step.
                handleSecondaryResult(event, isRecord);
                break;
            case 1:
            case 3:
                // On the cross-section steps isLeft is treated as a reversed probe: the step is
                // marked started, a side-specific tip or overlay and the shared warning toast are
                // shown, and nothing else runs.
                if (event.isLeft) {
                    scanStarted = true;
                    errorSeen = true;
                    String warnTip = "探头左右反，请将定位点指向患者右方";
                    if (isRecord) {
                        RecordStep tipStep;
                        if (progressItem.position == 1) {
                            tipStep = RecordStep.thyroid_clavicle_left_error_to_right;
                        } else {
                            tipStep = RecordStep.thyroid_clavicle_right_error_to_left;
                        }
                        showTip(tipStep);
                    } else {
                        ScanStep step;
                        if (progressItem.position == 1) {
                            step = ScanStep.thyroid_clavicle_left_error_to_right;
                        } else {
                            step = ScanStep.thyroid_clavicle_right_error_to_left;
                        }
                        showOverlay(step);
                    }
                    showWarnToast(warnTip);
                    return;
                }
                // After a reversal, any result without isRight is ignored, frames with no neck
                // included, so the loss handling runs only after isRight appears or the step
                // changes.
                if (errorSeen && !event.isRight) {
                    return;
                }
                handleScanResult(event, isRecord);
                break;
            case 2:
            case 4:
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
        scanStarted = false;
        errorSeen = false;

        // The timer is stopped, but timerStarted and framesScanned keep their values, so a limit
        // already reached keeps getScanProgress at 100 on the new step.
        if (sweepTimer != null) {
            sweepTimer.cancel();
        }

        switch (this.progressItem.position) {
            case 0:
                // Only the first visit to step 0 animates; opening any other step clears
                // initialSweep.
                if (initialSweep) {
                    startSupineAnimation();
                } else {
                    showOverlay(ScanStep.thyroid_isthmus);
                }
                break;
            case 1:
                initialSweep = false;
                showOverlay(ScanStep.thyroid_clavicle_left_crossing);
                break;
            case 2:
                initialSweep = false;
                showOverlay(ScanStep.thyroid_clavicle_left_long);
                break;
            case 3:
                initialSweep = false;
                showOverlay(ScanStep.thyroid_clavicle_right_crossing);
                break;
            case 4:
                initialSweep = false;
                showOverlay(ScanStep.thyroid_clavicle_right_long);
                break;
            default:
                break;
        }
    }

    public final void handleScanResult(NailNeckAiResultEvent event, boolean isRecord) {
        if (event.hasNeck) {
            scanStarted = true;
            if (isRecord) {
                framesScanned++;
                // The timer starts only once per recording, on the first frame at or past the
                // limit.
                if (isFrameLimitReached() && !timerStarted) {
                    startTimeoutTimer();
                }
                handleDeviateState(event);
            } else {
                handleFirstResult(event);
            }
        }

        // A neckless frame after scanning began prompts the user back in record mode; outside
        // recording it re-runs the step change to re-show the step's guide.
        if (!event.hasNeck && scanStarted) {
            if (isRecord) {
                moveProbeToTop(false);
            } else {
                onProgressItemChanged(progressItem, false);
            }
        }
    }

    public void refreshRecordStop(boolean isOvertime) {
        // Stopping cancels the timer and clears timerStarted, so the next recording can start it
        // again.
        if (sweepTimer != null) {
            sweepTimer.cancel();
        }
        timerStarted = false;
        // Success is judged by frame count alone, not by scanProgress or the timer.
        if (isFrameLimitReached()) {
            showOverlayWithListener(ScanStep.common_record_save_video, null);
        } else {
            if (progressItem == null) {
                return;
            }
            // Positions 0 to 4 each set their own thyroid picture; the carotid default applies
            // only to other positions.
            int stateRes = R.drawable.pic_carotid_scan_left_crossing;
            switch (progressItem.position) {
                case 0:
                    stateRes = R.drawable.pic_thyroid_isthmus;
                    break;
                case 1:
                    stateRes = R.drawable.pic_thyroid_scan_left_crossing;
                    break;
                case 2:
                    stateRes = R.drawable.pic_thyroid_scan_left_long;
                    break;
                case 3:
                    stateRes = R.drawable.pic_thyroid_scan_right_crossing;
                    break;
                case 4:
                    stateRes = R.drawable.pic_thyroid_scan_right_long;
                    break;
            }
            // Overtime takes priority over the general incomplete message; both reuse the shared
            // common state with the warning background and colour.
            if (isOvertime) {
                String tip = "已到扫查上限时间20s,建议重新录制";
                showWarnToast(tip);
                ScanStep state = makeCommonState(tip, stateRes, true,
                        R.drawable.shape_bg_record_warn,
                        R.color.color_FFED7A, false,R.raw.common_record_overtime);
                showOverlay(state);
            } else {
                String tip = "扫查不完整，建议重新录制";
                showWarnToast(tip);
                ScanStep state = makeCommonState(tip, stateRes, true,
                        R.drawable.shape_bg_record_warn,
                        R.color.color_FFED7A, false,R.raw.common_record_not_complete);
                showOverlay(state);
            }
        }
    }

    public final void handleSecondaryResult(NailNeckAiResultEvent event, boolean isRecord) {
        // After scanning began, unconfirmed or neckless results show which side the target was
        // lost toward, using the last stored bounding box; before the step starts, such results
        // are ignored.
        if (event.hasNeck && event.isConfirmed) {
            scanStarted = true;
            if (isRecord) {
                framesScanned++;
                if (isFrameLimitReached() && !timerStarted) {
                    startTimeoutTimer();
                }
                handleDeviateState(event);
            } else {
                handleFirstResult(event);
            }
        } else if (scanStarted) {
            if (isRecord) {
                showLossTip();
            } else {
                showLossOverlay();
            }
        }
    }

    public void setInitialSweep(boolean initialSweep) {
        this.initialSweep = initialSweep;
    }
}
