package com.calnero.mzt;

import static com.calnero.mzt.SessionScanTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import app.camera.ProbeHosts;
import app.ui.ScanFragment;
import backend.ClinicBackend;
import com.calnero.allprobe.probetech.MyTechScanActivity;
import com.calnero.baseprobe.BaseProbeUtils;
import com.calnero.platform.widget.GuideScanDialog;
import exam.ExamRepository;
import java.time.Duration;
import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowUiAutomation;
import probe.StandInProbe;

/**
 * The MyTech session screen from the check tab, with a MyTech Wi-Fi probe bound, on a phone-sized screen: the kit's
 * scan view in the screen finds the stand-in Wi-Fi probe and links up, the session connects and the screen goes live
 * by itself, showing the frames the probe computes; the user's touches on the screen's record button start a take,
 * stop it (the probe stops imaging) and drop it (the probe images again) (MyTechTimeoutTest: a probe that never links).
 * The carotid picks the kit's carotid exam; the kit keeps its cine of 100 frames.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MyTechSessionTest {

    static final String MYTECH_PROBE = "UL-1C0123456";

    static ActivityController<MyTechScanActivity> screen;

    @Before
    public void probeOnThisHost() {
        onThisHost();
    }

    static void onThisHost() {
        System.setProperty(ProbeHosts.PROPERTY, "127.0.0.1");
    }

    @Test
    public void theSessionShowsTheProbesFramesAndTheUserStartsAndStopsTheProbe() throws Exception {
        try (ClinicBackend backend = new ClinicBackend(ClinicBackend.APP_SIGN_KEY, "13800000000", "secret123", "Dr Scan").start();
             StandInProbe probe = new StandInProbe(ProbeHosts.host())) {
            MyTechScanActivity activity = open(backend, probe);
            assertTrue(BaseProbeUtils.isCurrentMyTechSingleProbe());

            // Linked up, the session connects and goes live: the probe images and the frames are shown.
            Bitmap shown = goLive(activity, probe);
            int[] first = pixels(shown);
            assertTrue("the frame is drawn", Arrays.stream(first).anyMatch(p -> (p & 0xffffff) != 0));
            // The session's stable level 1 keeps the kit's first cine bound, 100 frames.
            assertEquals(100, ScanFragment.cineLoopCount);
            // The carotid, the part the line probe opens on, picked the kit's carotid exam.
            assertEquals("carotid", waitFor(() -> ExamRepository.getInstance(null).getCurrentExam("SL-2")));
            // The probe computes each frame anew: the screen goes on to show a different one.
            waitFor(() -> later() && !Arrays.equals(first, pixels(activity.binding.probeImageView.currentBitmap)) ? true : null);

            // The user's touches on the record button: a take, stopped (the probe stops imaging), then dropped (it
            // images again).
            touch(activity.binding.btnRecord);
            waitFor(() -> activity.isRecording() ? true : null);
            touch(activity.binding.btnRecord);
            waitFor(() -> later() && !probe.df.imaging() && !activity.probe.isAlive() ? true : null);
            touch(activity.binding.btnRecord);
            waitFor(() -> later() && probe.df.imaging() && activity.probe.isAlive() ? true : null);
        }
    }

    @After
    public void closeScreen() {
        close();
    }

    static void close() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        System.clearProperty(ProbeHosts.PROPERTY);
    }

    /**
     * From the check tab, start check opens the MyTech screen; its kit view links up with the stand-in probe, which is
     * heard once the phone is on its network (a join takes seconds on a phone; the session drops a link reported
     * within the app's 800 ms tap guard of the start check).
     */
    static MyTechScanActivity open(ClinicBackend backend, StandInProbe probe) throws InterruptedException {
        return open(backend, probe, "SL-2 LC");
    }

    static MyTechScanActivity open(ClinicBackend backend, StandInProbe probe, String model) throws InterruptedException {
        screen = SessionScanTest.startCheck(backend, SessionScanTest.openCheckPage(backend), MYTECH_PROBE, MyTechScanActivity.class);
        Thread.sleep(850);
        probe.announce(model, "WL0101");
        waitFor(() -> kit(screen.get()).liveActive ? true : null);
        return screen.get();
    }

    /**
     * Once linked, the session connects and the screen goes live by itself, on the app's first scan with its guide over
     * it, which the user skips; returns the first frame the screen shows.
     */
    static Bitmap goLive(MyTechScanActivity activity, StandInProbe probe) throws InterruptedException {
        waitFor(() -> later() && (probe.df.imaging() || probe.nt.imaging()) && activity.probe.isAlive() ? true : null);
        GuideScanDialog guide = activity.guideScanDialog;
        if (guide != null && guide.isShowing()) {
            touch(guide.findViewById(com.calnero.senz.R.id.oneStepSkip));
            assertFalse(guide.isShowing());
        }
        return waitFor(() -> later() ? activity.binding.probeImageView.currentBitmap : null);
    }

    /** A user's tap on the view: down and up at its middle on the screen, into whichever window is on top there. */
    static void touch(View view) throws InterruptedException {
        press(view, 60);
    }

    /** A user's press on the view held this long, at its middle on the screen, into the window on top there. */
    static void press(View view, long millis) throws InterruptedException {
        Thread.sleep(850);   // past the app's 800 ms double-tap guard
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(850));
        // The user waits for a dialog over the screen (the loading one) to go.
        waitFor(() -> later() && ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> d.isShowing() && d.getWindow().getDecorView() != view.getRootView()) ? null : true);
        assertTrue("a user can't reach " + view, view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        ShadowUiAutomation.injectInputEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        ShadowUiAutomation.injectInputEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ScanFragment kit(MyTechScanActivity activity) {
        return (ScanFragment) activity.getSupportFragmentManager().findFragmentById(com.calnero.senz.R.id.layoutMyTechKit);
    }

    /** Lets the main looper's clock run on as a device's would, for the session's delayed steps. */
    static boolean later() {
        try {
            Thread.sleep(100);   // no faster than a device's clock: the probe answers in real time
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return true;
    }

    private static int[] pixels(Bitmap b) {
        int[] p = new int[b.getWidth() * b.getHeight()];
        b.getPixels(p, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return p;
    }
}
