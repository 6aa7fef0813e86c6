package com.calnero.mzt;

import static com.calnero.mzt.MyTechSessionTest.goLive;
import static com.calnero.mzt.MyTechSessionTest.later;
import static com.calnero.mzt.MyTechSessionTest.open;
import static com.calnero.mzt.SessionScanTest.waitFor;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import app.camera.ProbeHosts;
import backend.ClinicBackend;
import com.calnero.allprobe.probetech.MyTechScanActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowUiAutomation;
import probe.StandInProbe;

/**
 * A two-channel model (SX-1C over the NT link) on the MyTech session screen, from the check tab on a phone-sized
 * screen: the session makes the probe image, and the screen, told so by the probe's imaging report, goes live, so the
 * user's gain drag across the top of the image reaches the probe.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MyTechTwoChannelTest {

    @Before
    public void probeOnThisHost() {
        MyTechSessionTest.onThisHost();
    }

    @Test
    public void aTwoChannelProbeGoesLiveAndTakesTheGainDrag() throws Exception {
        try (ClinicBackend backend = new ClinicBackend(ClinicBackend.APP_SIGN_KEY, "13800000000", "secret123", "Dr Scan").start();
             StandInProbe probe = new StandInProbe(ProbeHosts.host())) {
            probe.nt.setLines(160);
            MyTechScanActivity activity = open(backend, probe, "SX-1C LC");
            goLive(activity, probe);
            int gain = probe.nt.level();
            View control = activity.binding.scanControlView;
            int[] at = new int[2];
            control.getLocationOnScreen(at);
            float y = at[1] + control.getHeight() * 0.1f, right = at[0] + control.getWidth() - 1;
            long down = SystemClock.uptimeMillis();
            ShadowUiAutomation.injectInputEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, right, y, 0));
            for (int i = 1; i <= 10; i++) {
                ShadowUiAutomation.injectInputEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE,
                        right - i * control.getWidth() / 20f, y, 0));
            }
            ShadowUiAutomation.injectInputEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP,
                    right - control.getWidth() / 2f, y, 0));
            waitFor(() -> later() && probe.nt.level() < gain ? true : null);
        }
    }

    @After
    public void closeScreen() {
        MyTechSessionTest.close();
    }
}
