/*
 * Opens the check page through SessionScanTest, binds the probe to the account on the backend and
 * taps start until the scan screen is started, joining the probe network on each poll so that a
 * probe network is saved in WifiManager. After the main screen goes through a background cycle,
 * savedProbe checks the configured networks again, and the latest dialog must not be a showing
 * alert.
 */
package com.calnero.mzt;

import static com.calnero.mzt.SessionScanTest.PROBE;
import static com.calnero.mzt.SessionScanTest.tapUntil;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import backend.ClinicBackend;
import com.calnero.allprobe.ramzed.RamzedScanActivity;
import com.calnero.basemodule.dialog.MyAlertCommonDialog;
import com.calnero.mzt.mvp.ui.fragment.MainCheckOpenFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The other side of the Wi-Fi delete guide: the probe network that a check's connection saved is removed
 * when the check page comes back from the background, and no guide is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiRemoveTest {

    @Test
    public void probeWifiTheAppSavedIsRemovedOnReturnWithoutAGuide() throws Exception {
        try (ClinicBackend backend = new ClinicBackend(ClinicBackend.APP_SIGN_KEY, "13800000000", "secret123", "Dr Scan").start()) {
            MainCheckOpenFragment check = SessionScanTest.openCheckPage(backend);
            Application app = RuntimeEnvironment.getApplication();
            WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
            // The binding must exist before start is tapped, or the check has no probe to connect
            // to.
            backend.check().bindDevice("13800000000", PROBE);
            tapUntil(check.getView().findViewById(R.id.tv_start_check), () -> {
                SessionScanTest.joinEnabledProbeNetwork(wifi);
                Intent next = shadowOf(app).getNextStartedActivity();
                // Other started intents return null, so tapping goes on until the scan screen is
                // the one started.
                return next != null && RamzedScanActivity.class.getName().equals(next.getComponent().getClassName()) ? next : null;
            });
            // Precondition: the network must be saved before the return from the background, or
            // the later check proves nothing.
            assertTrue(savedProbe(wifi));

            SessionScanTest.mainScreen.pause().stop().restart().resume();
            assertFalse(savedProbe(wifi));
            assertFalse(ShadowDialog.getLatestDialog() instanceof MyAlertCommonDialog && ShadowDialog.getLatestDialog().isShowing());
        }
    }

    private static boolean savedProbe(WifiManager wifi) {
        // Compares against the quoted SSID; anyMatch is false when no network is configured.
        return wifi.getConfiguredNetworks().stream().anyMatch(c -> ("\"" + PROBE + "\"").equals(c.SSID));
    }
}
