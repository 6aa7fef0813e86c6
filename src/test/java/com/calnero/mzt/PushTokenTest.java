package com.calnero.mzt;

import static com.calnero.mzt.DeepLinkTest.waitFor;
import static org.junit.Assert.assertEquals;

import androidx.fragment.app.DialogFragment;
import backend.ClinicBackend;
import com.calnero.mzt.mvp.ui.activity.SplashActivity;
import com.taltevan.base.BaseConfig;
import com.taltevan.push.manager.PushManager;
import com.umeng.message.PushAgent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J26, push token: after the privacy consent the app registers with the push SDK; the token the SDK answers
 * reaches PushManager and the clinic server.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTokenTest {

    @Test
    public void tokenReachesPushManagerAndServer() throws Exception {
        try (ClinicBackend backend = new ClinicBackend(ClinicBackend.APP_SIGN_KEY, DeepLinkTest.MOBILE, "secret123", "Dr Token").start()) {
            BaseConfig.setBaseUrl(backend.baseUrl());
            agreePrivacy();
            // The SDK's cloud can't be had: the test gives the SDK's answer to the app's registration.
            PushAgent agent = PushAgent.getInstance(RuntimeEnvironment.getApplication());
            waitFor(() -> agent.getRegisterCallback() != null);
            agent.getRegisterCallback().onSuccess("umeng-token-1");
            String deviceId = BaseConfig.getDeviceId();
            waitFor(() -> "umeng-token-1".equals(backend.deviceToken(deviceId)));
            assertEquals("umeng-token-1", PushManager.PushManagerCompanion.getInstance().getDeviceToken());
        }
    }

    /** Agrees to the privacy policy on the splash screen, which starts the SDKs. */
    static void agreePrivacy() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        DialogFragment consent =
                (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("privacy_policy");
        consent.requireView().findViewById(R.id.dialog_privacy_policy_done).performClick();
    }
}
