package com.calnero.mzt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;
import app.altemex.ScanGuideDialog;
import androidx.recyclerview.widget.RecyclerView;
import backend.ClinicBackend;
import com.calnero.allprobe.RecordStep;
import com.calnero.allprobe.ScanStep;
import com.calnero.allprobe.ramzed.RamzedScanActivity;
import com.calnero.baseprobe.ProbePartIdEnum;
import com.ramzed.ultrasound.sdk.UltrasoundEngine;
import imagecache.ImageCache;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Guided thyroid scanning on the scan screen opened from the check tab with the line probe, voice prompts on: the
 * thyroid (甲状腺) picked from the part dialog shows its five steps; a chosen step shows and speaks its guide, and
 * its large guide carries the step's title; recording shows the step's record tip; a take stopped short of the
 * frames the state asks for is flagged as incomplete; once saved, the step counts as done and the guide moves on to
 * the first step still to scan.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThyroidScanTest {

    @Test
    public void thyroidStepsAreGuidedAndSpoken() throws Exception {
        System.setProperty(UltrasoundEngine.PROBE_PROPERTY, "line");
        List<ShadowMediaPlayer> players = new ArrayList<>();
        try (ClinicBackend backend = new ClinicBackend(ClinicBackend.APP_SIGN_KEY, "13800000000", "secret123", "Dr Scan").start()) {
            RamzedScanActivity screen = GuidedScanTest.openWithVoicePrompts(backend, players);

            // The part dialog: the thyroid is picked.
            screen.binding.btnCheckPart.performClick();
            Dialog parts = SessionScanTest.waitFor(() -> ShadowDialog.getLatestDialog());
            RecyclerView grid = parts.findViewById(com.calnero.senz.R.id.rv_part_select);
            View thyroid = SessionScanTest.waitFor(() -> {
                for (int i = 0; i < grid.getChildCount(); i++) {
                    TextView name = grid.getChildAt(i).findViewById(com.calnero.senz.R.id.img_parts_name);
                    if ("甲状腺".equals(name.getText().toString())) return grid.getChildAt(i);
                }
                return null;
            });
            thyroid.performClick();
            SessionScanTest.waitFor(() -> screen.probePartId == ProbePartIdEnum.THYROID ? true : null);

            // Its five steps; the guide opens on the first, with the supine position's animation.
            ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
            SessionScanTest.waitFor(() -> ScanStep.carotid_supine.tip.equals(screen.binding.tvStepGuide.getText().toString()) ? true : null);
            List<TextView> steps = new ArrayList<>();
            GuidedScanTest.collect(screen.binding.scanStepView, steps);
            List<String> labels = new ArrayList<>();
            steps.forEach(s -> labels.add(s.getText().toString()));
            assertEquals(List.of("峡部", "左横切", "左纵切", "右横切", "右纵切"), labels);
            assertEquals(0, screen.binding.scanStepView.getCurrentStep().position);

            // The right longitudinal section: its guide is shown and spoken.
            steps.get(4).performClick();
            assertEquals(ScanStep.thyroid_clavicle_right_long.tip, screen.binding.tvStepGuide.getText().toString());
            GuidedScanTest.assertPlaying(players, ScanStep.thyroid_clavicle_right_long.audioRes);

            // Its large guide is titled with the step.
            assertTrue(screen.binding.btnToLargeGuide.isShown());
            screen.binding.btnToLargeGuide.performClick();
            Dialog guide = SessionScanTest.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ScanGuideDialog ? ShadowDialog.getLatestDialog() : null);
            assertEquals("右纵切扫查指引", ((TextView) guide.findViewById(com.calnero.senz.R.id.title)).getText().toString());
            guide.dismiss();

            // Recording: the tip to sweep out to the carotid and back in to the trachea.
            SessionScanTest.tap(screen.binding.btnRecord);
            assertTrue(screen.binding.layoutItemTip.isShown());
            assertEquals(RecordStep.thyroid_right_long.tip, screen.binding.tvItemTip.getText().toString());
            GuidedScanTest.assertPlaying(players, RecordStep.thyroid_right_long.audioRes);

            // Stopped before the state has counted its frames: the take is flagged as incomplete.
            SessionScanTest.waitFor(() -> ImageCache.getInstance().getCount() >= 16 ? true : null);
            SessionScanTest.tap(screen.binding.btnRecord);
            assertEquals("扫查不完整，建议重新录制", screen.binding.tvStepGuide.getText().toString());

            // Saved anyway, the step is done and the guide goes to the first step still to scan, the isthmus.
            screen.binding.btnSaveData.performClick();
            SessionScanTest.waitFor(() -> screen.binding.scanStepView.getCurrentStep().position == 0
                    && ScanStep.thyroid_isthmus.tip.equals(screen.binding.tvStepGuide.getText().toString()) ? true : null);
            assertTrue(screen.binding.scanStepView.partProgressHelper.getPartStep().get(4).isDone);
        } finally {
            System.clearProperty(UltrasoundEngine.PROBE_PROPERTY);
        }
    }
}
