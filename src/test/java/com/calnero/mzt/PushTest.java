package com.calnero.mzt;

import static com.calnero.mzt.DeepLinkTest.MOBILE;
import static com.calnero.mzt.DeepLinkTest.next;
import static com.calnero.mzt.DeepLinkTest.signIn;
import static com.calnero.mzt.DeepLinkTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import backend.ClinicBackend;
import com.calnero.mzt.mvp.ui.activity.MainActivity;
import com.calnero.mzt.mvp.ui.activity.SplashActivity;
import com.taltevan.base.BaseConfig;
import com.taltevan.common.mvp.ui.activity.PushJumpActivity;
import com.taltevan.common.mvp.ui.activity.WebViewActivity;
import com.taltevan.old.mvp.ui.activity.WebViewKitActivity;
import com.taltevan.push.activity.CustomPushActivity;
import com.taltevan.working.mvp.ui.activity.ClinicPublicityActivity;
import java.util.Collections;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Push: a tapped notification is routed by jumpType and jumpAddressType (a tap before sign-in is kept
 * through the splash and opened once the main screen is up; a live stream is looked up first), and a tapped ad
 * by its own jump.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void tapsRouteByJumpType() throws Exception {
        try (ClinicBackend backend = new ClinicBackend(ClinicBackend.APP_SIGN_KEY, MOBILE, "secret123", "Dr Push").start()) {
            BaseConfig.setBaseUrl(backend.baseUrl());
            Application app = RuntimeEnvironment.getApplication();

            // Before sign-in, the app not running: a project (6) the user joined.
            relay(tap("jumpType", "1", "jumpAddressType", "6", "jumpAddress", "{\"id\":\"p9\"}"));
            next(SplashActivity.class);
            backend.push().join(MOBILE, "p9");
            signIn();
            relay(next(PushJumpActivity.class));
            assertTrue(next(WebViewActivity.class).getStringExtra("url").endsWith("#/ProjectCourse?itemId=p9"));

            // The app running and signed in.
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.baseActivity = new ComponentName(app, MainActivity.class);
            shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                    .setTasks(Collections.singletonList(task));
            relay(tap("jumpType", "2", "jumpLink", "https://example.org/old"));
            assertEquals("https://example.org/old", next(WebViewKitActivity.class).getStringExtra("pageUrl"));
            long live = backend.push().addLive("直播", 1);
            relay(tap("jumpType", "1", "jumpAddressType", "34", "jumpAddress", "{\"liveStreamingId\":\"" + live + "\"}"));
            assertTrue(next(WebViewActivity.class).getStringExtra("url").endsWith("#/livingDetail?id=" + live));
            relay(tap("jumpType", "1", "jumpAddressType", "99", "jumpLink", "https://example.org/any"));
            assertEquals("https://example.org/any", next(WebViewActivity.class).getStringExtra("url"));

            // Promotion (8) opens the clinic publicity screen; its ad, a headline (4), counts a read and opens it.
            backend.addOperation(9, "headline", 2, 4, null, "{\"id\":\"n5\"}");
            relay(tap("jumpType", "1", "jumpAddressType", "8"));
            ClinicPublicityActivity publicity =
                    Robolectric.buildActivity(ClinicPublicityActivity.class, next(ClinicPublicityActivity.class)).setup().get();
            RecyclerView ads = publicity.findViewById(R.id.wt_act_clinic_publicity_ads);
            waitFor(() -> ads.getChildCount() == 1);
            ads.getChildAt(0).performClick();
            assertTrue(next(WebViewActivity.class).getStringExtra("url").endsWith("#/news?id=n5"));
            waitFor(() -> backend.push().readCount("n5") == 1);
        }
    }

    /** Taps a notification of a message with these extras, as the notification's intent carries it. */
    static Intent tap(String... extras) throws Exception {
        JSONObject extra = new JSONObject();
        for (int i = 0; i < extras.length; i += 2) extra.put(extras[i], extras[i + 1]);
        JSONObject body = new JSONObject().put("title", "MZT").put("text", "tap").put("ticker", "MZT");
        JSONObject msg = new JSONObject().put("msg_id", "m1").put("display_type", "notification")
                .put("body", body).put("extra", extra);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomPushActivity.class).putExtra("msg", msg.toString());
        Robolectric.buildActivity(CustomPushActivity.class, intent).setup();
        return next(PushJumpActivity.class);
    }

    /** Runs the push relay and, as the system does, destroys it once it finishes. */
    static void relay(Intent intent) throws InterruptedException {
        ActivityController<PushJumpActivity> c = Robolectric.buildActivity(PushJumpActivity.class, intent).setup();
        waitFor(() -> c.get().isFinishing());
        c.destroy();
    }
}
