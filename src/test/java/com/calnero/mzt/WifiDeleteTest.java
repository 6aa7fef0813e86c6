/*
 * Reuses SessionScanTest's check-page setup, probe name and waitFor polling, fakes the current
 * connection through the WifiManager shadow, then takes the main screen through pause, stop,
 * restart and resume so the page's return-from-background path runs. The alert it raises is found
 * by polling ShadowDialog, and the guide screen is built from the intent that the alert's cancel
 * view starts. text reads a TextView's string out of the alert.
 */
package com.calnero.mzt;

import static com.calnero.mzt.SessionScanTest.PROBE;
import static com.calnero.mzt.SessionScanTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;
import backend.ClinicBackend;
import com.calnero.basemodule.dialog.MyAlertCommonDialog;
import com.calnero.basemodule.ui.view.KLTittleBar;
import com.calnero.platform.ui.activity.WifiDeleteActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The Wi-Fi delete guide: the phone is on the probe's network, saved by the user in the system settings
 * (which the app may not remove); when the check page comes back from the background it can't remove it and
 * says so, and "how to delete" opens the guide, whose button opens the system Wi-Fi settings.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiDeleteTest {

    @Test
    public void probeWifiTheAppCannotRemoveOpensTheDeleteGuide() throws Exception {
        // try-with-resources closes the backend even when an assertion fails.
        try (ClinicBackend backend = new ClinicBackend(ClinicBackend.APP_SIGN_KEY, "13800000000", "secret123", "Dr Scan").start()) {
            SessionScanTest.openCheckPage(backend);
            Application app = RuntimeEnvironment.getApplication();
            WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = ShadowWifiInfo.newInstance();
            // The SSID is wrapped in quotes, the form WifiInfo uses for SSIDs, so it matches how
            // the probe name is compared.
            shadowOf(info).setSSID("\"" + PROBE + "\"");
            // COMPLETED makes the faked info look like an established connection rather than one
            // still associating.
            shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
            shadowOf(wifi).setConnectionInfo(info);

            SessionScanTest.mainScreen.pause().stop().restart().resume();
            // The lambda returns null until the latest dialog is a showing MyAlertCommonDialog,
            // and waitFor keeps polling until it gets something non-null.
            Dialog failed = waitFor(() -> {
                Dialog d = ShadowDialog.getLatestDialog();
                return d instanceof MyAlertCommonDialog && d.isShowing() ? d : null;
            });
            assertEquals("探头WiFi移除失败了，需要您手动移除探头WiFi（" + PROBE + "）", text(failed, R.id.tv_alert_common_msg));
            assertEquals("去删除网络", text(failed, R.id.tv_alert_common_sure));
            // Clears earlier intents so the read that follows returns what the alert's button
            // started.
            shadowOf(app).clearNextStartedActivities();
            // The cancel view, not the sure view, is the one that leads to the guide.
            failed.findViewById(R.id.tv_alert_common_cancel).performClick();
            assertFalse(failed.isShowing());
            Intent toGuide = shadowOf(app).getNextStartedActivity();
            assertEquals(WifiDeleteActivity.class.getName(), toGuide.getComponent().getClassName());

            WifiDeleteActivity guide = Robolectric.buildActivity(WifiDeleteActivity.class, toGuide).setup().get();
            Spanned step = (Spanned) ((TextView) guide.findViewById(R.id.firstStep)).getText();
            assertEquals("1.在Wi-Fi目录中找到要删除的Wi-Fi名字", step.toString());
            // Takes the first colour span; indexing [0] throws if the step text carries none.
            ForegroundColorSpan marked = step.getSpans(0, step.length(), ForegroundColorSpan.class)[0];
            assertEquals("要删除", step.subSequence(step.getSpanStart(marked), step.getSpanEnd(marked)).toString());
            guide.findViewById(R.id.toDelete).performClick();
            // The guide's button starts the system Wi-Fi settings by action, not by component.
            assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
            ((KLTittleBar) guide.findViewById(R.id.title)).backView.performClick();
            assertTrue(guide.isFinishing());
        }
    }

    /**
     * findViewById returns null for an id the dialog lacks, which would end in a
     * NullPointerException here.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
