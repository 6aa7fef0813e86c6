/*
 * Checks that the tracking and business log files stay unwritten until privacy consent, and then
 * receive the check tab's events. A local backend binds a probe serial to the doctor and serves as
 * the base URL. The splash screen shows the consent dialog, whose done button is clicked; the
 * doctor then signs in and starts a check. Both log files in the app's external files directory
 * are read as text and searched for escaped JSON fragments and event names.
 */
package com.calnero.mzt;

import static com.calnero.mzt.CheckTabTest.openCheckTab;
import static com.calnero.mzt.CheckTabTest.shownPage;
import static com.calnero.mzt.CheckTabTest.signIn;
import static com.calnero.mzt.CheckTabTest.verifiedExam;
import static com.calnero.mzt.PatientTabTest.waitFor;
import static com.calnero.mzt.WorkbenchNoticeTest.tapUntil;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiManager;
import androidx.fragment.app.DialogFragment;
import backend.ClinicBackend;
import com.calnero.mzt.mvp.ui.activity.MainActivity;
import com.calnero.mzt.mvp.ui.activity.SplashActivity;
import com.calnero.mzt.mvp.ui.fragment.MainCheckOpenFragment;
import com.taltevan.base.BaseConfig;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Analytics: nothing is logged before the privacy consent; once the user agrees the loggers are set up, and
 * starting a check from the check tab sends its tracking event (check_up / check) and its business events
 * (CheckExamInfo / GetExamInfo with the exam and probe, ConnectProbeView / ValidationExamID) to the log service,
 * whose client keeps them in the loggers' files.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void checkTabEventsReachLogServiceAfterConsent() throws Exception {
        try (ClinicBackend backend = new ClinicBackend(ClinicBackend.APP_SIGN_KEY, "13800000000", "secret123", "Dr Log").start()) {
            // Points the app's requests at the local backend.
            BaseConfig.setBaseUrl(backend.baseUrl());
            // The bound serial is what must later appear in the business log.
            backend.check().bindDevice("13800000000", "UL-LOG01");
            Application app = RuntimeEnvironment.getApplication();
            shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setIs5GHzBandSupported(true);
            // Both files sit in the app's external files directory; read() treats a missing file
            // as empty.
            File tracking = new File(app.getExternalFilesDir(null), "senzBuriedLog.dat");
            File business = new File(app.getExternalFilesDir(null), "senzBusinessLog.dat");

            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // Before consent neither file may exist at all, not merely be empty.
            assertFalse(tracking.exists() || business.exists());
            ((DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("privacy_policy"))
                    .requireView().findViewById(R.id.dialog_privacy_policy_done).performClick();
            // A newly started activity shows the splash moved on once consent was given.
            waitFor(() -> shadowOf(splash).peekNextStartedActivity());

            MainActivity main = signIn("13800000000", "secret123");
            openCheckTab(main);
            MainCheckOpenFragment check = (MainCheckOpenFragment) waitFor(() -> shownPage(main, 1));
            // tapUntil repeats the tap until the backend reports the exam verified.
            tapUntil(check.getView().findViewById(R.id.tv_start_check), () -> verifiedExam(backend) ? true : null);
            // The business log is polled for ValidationExamID before either file is read, so the
            // other events are only checked once it has appeared.
            waitFor(() -> read(business).contains("ValidationExamID") ? true : null);
            String trackingLog = read(tracking);
            // The tracking log stores each event's JSON as an escaped string, so the keys are
            // matched with backslash-escaped quotes.
            assertTrue(trackingLog, trackingLog.contains("\\\"pagename\\\":\\\"check_up\\\"")
                    && trackingLog.contains("\\\"elementId\\\":\\\"check\\\""));
            String businessLog = read(business);
            assertTrue(businessLog, businessLog.contains("CheckExamInfo") && businessLog.contains("GetExamInfo")
                    && businessLog.contains("UL-LOG01") && businessLog.contains("ConnectProbeView"));
        }
    }

    /**
     * Returns the whole file as UTF-8 text, or an empty string while it does not exist, so polling
     * can start before the first write; a read error fails the test.
     */
    private static String read(File f) {
        try {
            return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
