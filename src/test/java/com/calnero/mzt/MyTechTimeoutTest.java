package com.calnero.mzt;

import static com.calnero.mzt.SessionScanTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;
import app.camera.ProbeHosts;
import backend.ClinicBackend;
import com.calnero.allprobe.probetech.MyTechScanActivity;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import probe.StandInProbe;

/**
 * The MyTech session screen's init timeout: the stand-in probe announces itself but its links refuse the app, so the
 * session never connects; 12 s on, the screen shows the connect-timeout guide and no frame.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyTechTimeoutTest {

    @Before
    public void probeOnThisHost() {
        MyTechSessionTest.onThisHost();
    }

    @Test
    public void aProbeThatNeverLinksEndsInTheConnectTimeoutGuide() throws Exception {
        try (ClinicBackend backend = new ClinicBackend(ClinicBackend.APP_SIGN_KEY, "13800000000", "secret123", "Dr Scan").start();
             StandInProbe probe = new StandInProbe(ProbeHosts.host())) {
            // The probe announces itself, but its image and control links refuse the app.
            probe.df.close();
            // The announcement comes before the screen starts, with df already closed.
            probe.announce("SL-2 LC", "WL0101");
            // Kept in the shared field so close() pauses, stops and destroys this screen.
            MyTechSessionTest.screen = SessionScanTest.startCheck(backend, SessionScanTest.openCheckPage(backend),
                    MyTechSessionTest.MYTECH_PROBE, MyTechScanActivity.class);
            MyTechScanActivity activity = MyTechSessionTest.screen.get();
            String timeout = activity.getString(R.string.tips_connect_guide_5);
            TextView title = waitFor(() -> {
                // Each poll moves the looper one second, so the 12 s timeout falls due after about
                // twelve polls.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                        ? (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_connect_guide_title) : null;
            });
            assertEquals(timeout, title.getText().toString());
            // The probe never imaged, and the screen has no frame to show.
            assertFalse(probe.df.imaging());
            assertNull(activity.binding.probeImageView.currentBitmap);
        }
    }

    @After
    public void closeScreen() {
        MyTechSessionTest.close();
    }
}
