/*
 * Starts a scan check against the local clinic backend with the engine's probe property set to
 * "line", then waits until the probe is alive and a frame has been drawn. It then clears the
 * property while scanning and walks the two connect-guide dialogs through their neutral buttons
 * until the scan activity finishes. The property is set before the check starts and is cleared
 * again in the finally block, so a failed run does not leave it set for later tests in the same
 * JVM.
 */
package com.calnero.mzt;

import static com.calnero.mzt.ExamUploadTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;
import backend.ClinicBackend;
import com.calnero.allprobe.ramzed.RamzedScanActivity;
import com.ramzed.ultrasound.sdk.UltrasoundEngine;
import guidedialog.ConnectGuideDialog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * A Ramzed probe switched off during a check from the check tab: the scan screen shows the lost-connection guide
 * (restart the probe); its next step is the keep-the-app-running guide, whose button leaves the scan.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProbeLostTest {

    @Test
    public void aProbeSwitchedOffLeadsThroughTheReconnectGuides() throws Exception {
        System.setProperty(UltrasoundEngine.PROBE_PROPERTY, "line");
        try (ClinicBackend backend = new ClinicBackend(ClinicBackend.APP_SIGN_KEY, "13800000000", "secret123", "Dr Scan").start()) {
            RamzedScanActivity screen = SessionScanTest.startCheck(backend, SessionScanTest.openCheckPage(backend));
            // Requiring both a live probe and a drawn bitmap makes sure the loss below happens
            // during scanning and not while the first connection is still being made.
            waitFor(() -> screen.probe.isAlive() && screen.binding.probeImageView.currentBitmap != null);

            // Clearing the property during the scan is how the probe is switched off here. From
            // this point the screen is expected to raise its tipDialog.
            System.clearProperty(UltrasoundEngine.PROBE_PROPERTY);
            // The supplier yields the dialog only once it is showing and yields null otherwise, so
            // the wait keeps polling until the guide is actually on screen.
            ConnectGuideDialog lost = PatientTabTest.waitFor(() -> screen.tipDialog != null && screen.tipDialog.isShowing() ? screen.tipDialog : null);
            assertEquals("探头连接已断开，请重启探头后重新连接", text(lost, R.id.tv_connect_guide_title));
            assertEquals("已重启设备，下一步", text(lost, R.id.tv_connect_guide_neutral));

            lost.findViewById(R.id.tv_connect_guide_neutral).performClick();
            // The same field is read again. After the neutral click, tipDialog holds the next
            // guide, and this wait returns that second dialog once it shows.
            ConnectGuideDialog retry = PatientTabTest.waitFor(() -> screen.tipDialog != null && screen.tipDialog.isShowing() ? screen.tipDialog : null);
            assertEquals("保持应用在后台运行", text(retry, R.id.tv_connect_guide_title));
            retry.findViewById(R.id.tv_connect_guide_neutral).performClick();
            // This is checked straight after the click, so the second guide's neutral button must
            // finish the scan activity synchronously.
            assertTrue(screen.isFinishing());
        } finally {
            System.clearProperty(UltrasoundEngine.PROBE_PROPERTY);
        }
    }

    /**
     * Returns the current text of a TextView inside the dialog. A view with that id that is not a
     * TextView would throw a ClassCastException.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
