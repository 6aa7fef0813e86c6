package com.calnero.mzt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * Guided carotid scanning on the scan screen opened from the check tab, with voice prompts switched on: the four
 * steps are shown, the first with the supine animation; a chosen step shows and speaks its guide; recording shows the step's record tip, and the step
 * cannot be changed meanwhile; a take that did not reach the bifurcation is flagged; once saved, the step counts as
 * done and the guide moves on to the first step still to scan.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GuidedScanTest {

    @Test
    public void carotidStepsAreGuidedAndSpoken() throws Exception {
        System.setProperty(UltrasoundEngine.PROBE_PROPERTY, "line");
        List<ShadowMediaPlayer> players = new ArrayList<>();
        try (ClinicBackend backend = new ClinicBackend(ClinicBackend.APP_SIGN_KEY, "13800000000", "secret123", "Dr Scan").start()) {
            RamzedScanActivity screen = openWithVoicePrompts(backend, players);

            // The guide opens on the first step still to scan, with the supine position's animation.
            ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
            SessionScanTest.waitFor(() -> ScanStep.carotid_supine.tip.equals(screen.binding.tvStepGuide.getText().toString()) ? true : null);
            assertEquals(0, screen.binding.scanStepView.getCurrentStep().position);
            List<TextView> steps = new ArrayList<>();
            collect(screen.binding.scanStepView, steps);
            List<String> names = new ArrayList<>();
            steps.forEach(s -> names.add(s.getText().toString()));
            assertEquals(List.of("左横切", "左纵切", "右横切", "右纵切"), names);

            // The right cross-section: its guide is shown and spoken.
            steps.get(2).performClick();
            assertEquals(ScanStep.carotid_clavicle_right_crossing.tip, screen.binding.tvStepGuide.getText().toString());
            assertPlaying(players, ScanStep.carotid_clavicle_right_crossing.audioRes);

            // Recording: the tip to move up to the bifurcation; another step is refused meanwhile.
            SessionScanTest.tap(screen.binding.btnRecord);
            assertTrue(screen.binding.layoutItemTip.isShown());
            assertEquals(RecordStep.carotid_supine_right_cross_to_top.tip, screen.binding.tvItemTip.getText().toString());
            assertPlaying(players, RecordStep.carotid_supine_right_cross_to_top.audioRes);
            steps.get(0).performClick();
            assertEquals("正在录制中，不能切换", ShadowToast.getTextOfLatestToast());
            assertEquals(2, screen.binding.scanStepView.getCurrentStep().position);

            // Stopped before the bifurcation was seen: the take is flagged for recording again.
            SessionScanTest.waitFor(() -> ImageCache.getInstance().getCount() >= 16 ? true : null);
            SessionScanTest.tap(screen.binding.btnRecord);
            assertEquals("未扫至分叉处，建议重新录制", screen.binding.tvStepGuide.getText().toString());

            // Saved anyway, the step is done and the guide goes to the first step still to scan.
            screen.binding.btnSaveData.performClick();
            SessionScanTest.waitFor(() -> screen.binding.scanStepView.getCurrentStep().position == 0
                    && ScanStep.carotid_clavicle_left_crossing.tip.equals(screen.binding.tvStepGuide.getText().toString()) ? true : null);
            assertTrue(screen.binding.scanStepView.getCurrentStep().isCurrent);
        } finally {
            System.clearProperty(UltrasoundEngine.PROBE_PROPERTY);
        }
    }

    /**
     * Starts a check from the check tab and, once the carotid scan is live, switches voice prompts on in the screen's
     * settings; each prompt played lands in players.
     */
    static RamzedScanActivity openWithVoicePrompts(ClinicBackend backend, List<ShadowMediaPlayer> players) throws InterruptedException {
        // The device's audio decoder: every prompt plays for a minute.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        RamzedScanActivity screen = SessionScanTest.startCheck(backend, SessionScanTest.openCheckPage(backend));
        SessionScanTest.waitFor(() -> screen.probePartId == ProbePartIdEnum.CAROTID && screen.probe.isAlive() ? true : null);
        screen.binding.btnSetting.performClick();
        ((CheckBox) screen.settingPopup.getContentView().findViewById(com.calnero.senz.R.id.voice_setting)).performClick();
        screen.settingPopup.dismiss();
        return screen;
    }

    static void assertPlaying(List<ShadowMediaPlayer> players, int audio) {
        ShadowMediaPlayer last = players.get(players.size() - 1);
        assertEquals(audio, last.getSourceResId());
        // Started, or already released once a screen change stopped the prompt.
        assertTrue(last.getState().toString(), last.getState() == ShadowMediaPlayer.State.STARTED || last.getState() == ShadowMediaPlayer.State.END);
    }

    static void collect(View view, List<TextView> steps) {
        if (view.getId() == com.calnero.senz.R.id.tv_scan_location) {
            steps.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), steps);
        }
    }
}
