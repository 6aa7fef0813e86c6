package com.calnero.mzt;

import static com.calnero.mzt.DeepLinkTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.DialogFragment;
import backend.ClinicBackend;
import com.calnero.mzt.mvp.ui.activity.SplashActivity;
import com.google.gson.JsonObject;
import com.taltevan.base.BaseConfig;
import com.taltevan.base.event.AppOutEvent;
import com.taltevan.push.manager.PushManager;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Push token and alias: after the privacy consent the app registers with the push SDK; the token the SDK
 * answers reaches PushManager and the clinic server. A login has the SDK delete and then set the account's alias,
 * and the result reaches the server; a logout deletes the alias. The SDK's cloud can't be had, so its alias calls
 * are recorded (AliasCalls) and the test gives the SDK's answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PushTokenTest.AliasCalls.class, instrumentedPackages = "com.umeng.message")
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

            String uid = backend.uidOf(DeepLinkTest.MOBILE);
            DeepLinkTest.signIn();
            waitFor(() -> AliasCalls.calls.size() == 1);
            assertCall(0, "delete", uid);
            AliasCalls.callbacks.get(0).onMessage(true, "removed");
            waitFor(() -> AliasCalls.calls.size() == 2);
            assertCall(1, "set", uid);
            AliasCalls.callbacks.get(1).onMessage(true, "set");
            waitFor(() -> backend.bindingRecords(deviceId).size() == 1);
            JsonObject record = backend.bindingRecords(deviceId).get(0);
            assertEquals(uid, record.get("uid").getAsString());
            assertEquals("umeng-token-1", record.get("deviceToken").getAsString());
            assertTrue(record.get("success").getAsBoolean());

            EventBus.getDefault().post(new AppOutEvent());   // the account's exit
            waitFor(() -> AliasCalls.calls.size() == 3);
            assertCall(2, "delete", uid);
        }
    }

    private static void assertCall(int index, String call, String alias) {
        assertEquals(Arrays.asList(call, alias, "mzt-app"), AliasCalls.calls.get(index));
    }

    /** The push SDK's alias calls, recorded with their callbacks instead of going to the SDK's cloud. */
    @Implements(PushAgent.class)
    public static class AliasCalls {
        static final List<List<String>> calls = new CopyOnWriteArrayList<>();
        static final List<UTrack.ICallBack> callbacks = new CopyOnWriteArrayList<>();

        @Implementation
        protected void setAlias(String alias, String type, UTrack.ICallBack callback) {
            callbacks.add(callback);
            calls.add(Arrays.asList("set", alias, type));
        }

        @Implementation
        protected void deleteAlias(String alias, String type, UTrack.ICallBack callback) {
            callbacks.add(callback);
            calls.add(Arrays.asList("delete", alias, type));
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
