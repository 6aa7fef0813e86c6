/*
 * Runs the first launch through SplashActivity against one backend shared by the class. It is
 * started in @BeforeClass, stopped in @AfterClass, and set on BaseConfig before each test. The
 * test seeds a config value and a push device token and accepts the privacy dialog. It then polls
 * until the backend holds the token for this device and the splash has started its next activity.
 * Finally it checks the consent flag, the fetched customer phone number, and that the next screen
 * is the one-tap login.
 */
package com.calnero.mzt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import androidx.fragment.app.DialogFragment;
import backend.ClinicBackend;
import com.calnero.mzt.mvp.ui.activity.SplashActivity;
import com.calnero.mzt.mvp.ui.activity.onekeylogin.OneKeyLoginActivity;
import com.taltevan.base.BaseConfig;
import com.taltevan.common.AppConfig;
import com.taltevan.push.manager.PushManager;
import java.util.function.BooleanSupplier;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: splash, privacy consent, config fetched from the clinic server, push token registered, then
 * the login screen for a user who is not signed in (one-tap login, as the phone here has a SIM).
 */
@RunWith(RobolectricTestRunner.class)
public class SplashJourneyTest {
    private static ClinicBackend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new ClinicBackend(ClinicBackend.APP_SIGN_KEY, "13800000000", "secret123", "Dr Test").start();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void pointAppAtBackend() {
        BaseConfig.setBaseUrl(backend.baseUrl());
    }

    /**
     * Runs the main looper every 20 ms until the condition holds or 60 seconds pass. The last
     * assert checks once more, so a timeout fails the test instead of returning quietly.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void consentThenConfigAndPushTokenThenLogin() throws Exception {
        backend.putConfig("PLATFORM_CUSTOMER_TEL", "400-100-2000");
        // Set before the splash is built, so the token registered after consent is this one, which
        // the backend is checked for below.
        PushManager.PushManagerCompanion.getInstance().setDeviceToken("device-token-1");

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        DialogFragment consent =
                (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("privacy_policy");
        // The dialog is found by its fragment tag, and its done button is the consent the splash
        // waits for.
        consent.requireView().findViewById(R.id.dialog_privacy_policy_done).performClick();

        // The backend stores tokens by device id, so the id is read from BaseConfig to look the
        // token up.
        String deviceId = BaseConfig.getDeviceId();
        // Waits for both together, so neither check below runs before its work has finished.
        waitFor(() -> "device-token-1".equals(backend.deviceToken(deviceId))
                && shadowOf(splash).peekNextStartedActivity() != null);
        assertTrue(MztApplication.isPrivacyAgreed());
        assertEquals("400-100-2000", AppConfig.Settings.getCustomerTel());
        // Unlike peekNextStartedActivity in the poll, getNextStartedActivity takes the intent off
        // the queue.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(OneKeyLoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
