package com.calnero.mzt;

import static com.calnero.mzt.SessionScanTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.TextView;
import app.camera.ProbeHosts;
import app.ui.ScanFragment;
import backend.ClinicBackend;
import com.calnero.allprobe.probetech.MyTechScanActivity;
import com.calnero.baseprobe.BaseProbeUtils;
import java.time.Duration;
import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import probe.StandInProbe;

/**
 * The MyTech session screen from the check tab, with a MyTech Wi-Fi probe bound: the kit's scan view in the screen
 * finds the stand-in Wi-Fi probe and links up; once the probe goes live the session connects and the screen shows
 * the frames the probe computes (MyTechTimeoutTest: a probe that never goes live).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
    public void theSessionShowsTheProbesFramesOnceItGoesLive() throws Exception {
        try (ClinicBackend backend = new ClinicBackend(ClinicBackend.APP_SIGN_KEY, "13800000000", "secret123", "Dr Scan").start();
             StandInProbe probe = new StandInProbe(ProbeHosts.host())) {
            MyTechScanActivity activity = open(backend, probe);
            assertTrue(BaseProbeUtils.isCurrentMyTechSingleProbe());
            // Linked up but not live: the session drops what it gets and the screen shows nothing yet.
            assertNull(activity.binding.probeImageView.currentBitmap);

            // The user goes live on the kit's view: the probe images, the session connects and the frames are shown.
            Bitmap shown = goLive(activity, probe);
            int[] first = pixels(shown);
            assertTrue("the frame is drawn", Arrays.stream(first).anyMatch(p -> (p & 0xffffff) != 0));
            // The probe computes each frame anew: the screen goes on to show a different one.
            waitFor(() -> later() && !Arrays.equals(first, pixels(activity.binding.probeImageView.currentBitmap)) ? true : null);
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

    /** From the check tab, start check opens the MyTech screen; its kit view links up with the stand-in probe. */
    static MyTechScanActivity open(ClinicBackend backend, StandInProbe probe) throws InterruptedException {
        probe.announce("SL-2 LC", "WL0101");
        screen = SessionScanTest.startCheck(backend, SessionScanTest.openCheckPage(backend), MYTECH_PROBE, MyTechScanActivity.class);
        waitFor(() -> kit(screen.get()).liveActive ? true : null);
        return screen.get();
    }

    /** The user goes live on the kit's view; returns the first frame the session shows. */
    static Bitmap goLive(MyTechScanActivity activity, StandInProbe probe) throws InterruptedException {
        activity.findViewById(com.calnero.senz.R.id.button_freeze).performClick();
        waitFor(() -> probe.df.imaging() && kit(activity).wifiReady ? true : null);
        return waitFor(() -> later() ? activity.binding.probeImageView.currentBitmap : null);
    }

    static ScanFragment kit(MyTechScanActivity activity) {
        return (ScanFragment) activity.getSupportFragmentManager().findFragmentById(com.calnero.senz.R.id.layoutMyTechKit);
    }

    /** Lets the main looper's clock run on, for the session's delayed connect step. */
    private static boolean later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return true;
    }

    private static int[] pixels(Bitmap b) {
        int[] p = new int[b.getWidth() * b.getHeight()];
        b.getPixels(p, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return p;
    }
}
