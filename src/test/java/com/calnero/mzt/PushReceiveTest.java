package com.calnero.mzt;

import static com.calnero.mzt.DeepLinkTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import backend.ClinicBackend;
import com.taltevan.base.BaseConfig;
import com.taltevan.push.PushNotificationHelper;
import com.taltevan.push.activity.CustomPushActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageService;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Push received: once the SDK is set up (after the privacy consent) it hands each message to the service
 * the app named; the service shows it on the channel, with the sound, of the message's soundType, and its tap
 * carries the message to the push relay.
 */
@RunWith(RobolectricTestRunner.class)
public class PushReceiveTest {

    @Test
    @SuppressWarnings("unchecked")
    public void messageShownOnItsChannel() throws Exception {
        try (ClinicBackend backend = new ClinicBackend(ClinicBackend.APP_SIGN_KEY, DeepLinkTest.MOBILE, "secret123", "Dr Note").start()) {
            BaseConfig.setBaseUrl(backend.baseUrl());
            Application app = RuntimeEnvironment.getApplication();
            PushTokenTest.agreePrivacy();
            PushAgent agent = PushAgent.getInstance(app);
            waitFor(() -> agent.getPushIntentServiceClass() != null && !agent.getPushIntentServiceClass().isEmpty());

            // The SDK's cloud can't be had: the message is handed to the service as the SDK does, under "body".
            JSONObject extra = new JSONObject().put("soundType", "1").put("jumpType", "1").put("jumpAddressType", "31");
            JSONObject msg = new JSONObject().put("msg_id", "m7").put("display_type", "custom").put("extra", extra)
                    .put("body", new JSONObject().put("title", "新患者关注").put("text", "张三关注了诊所").put("ticker", "MZT"));
            Intent work = new Intent().setClassName(app, agent.getPushIntentServiceClass()).putExtra("body", msg.toString());
            Class<UmengMessageService> type = (Class<UmengMessageService>) Class.forName(agent.getPushIntentServiceClass());
            UmengMessageService service = Robolectric.buildService(type, work).create().get();
            service.onMessage(service, work);

            NotificationManager manager = app.getSystemService(NotificationManager.class);
            List<Notification> shown = shadowOf(manager).getAllNotifications();
            assertEquals(1, shown.size());
            Notification n = shown.get(0);
            assertEquals(PushNotificationHelper.FOCUS_MINI_CHANNEL_ID, n.getChannelId());
            assertEquals("新患者关注", n.extras.getString(Notification.EXTRA_TITLE));
            String sound = "android.resource://" + app.getPackageName() + "/" + com.taltevan.push.R.raw.focus_mini;
            assertEquals(sound, manager.getNotificationChannel(n.getChannelId()).getSound().toString());
            Intent tap = shadowOf(n.contentIntent).getSavedIntent();
            assertEquals(CustomPushActivity.class.getName(), tap.getComponent().getClassName());
            assertTrue(tap.getStringExtra("msg").contains("\"jumpAddressType\":\"31\""));
        }
    }
}
