package com.calnero.mzt;

import static com.calnero.mzt.DeepLinkTest.MOBILE;
import static com.calnero.mzt.DeepLinkTest.next;
import static com.calnero.mzt.DeepLinkTest.signIn;
import static com.calnero.mzt.OfflineSubjectTest.running;
import static com.calnero.mzt.PatientTabTest.waitFor;
import static com.calnero.mzt.PushTest.relay;
import static com.calnero.mzt.PushTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;
import backend.ClinicBackend;
import com.taltevan.base.BaseConfig;
import com.taltevan.course.mvp.ui.activity.MYLiveDetailActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A live stream's detail from its push (34): a stream of status 3 opens its detail page, which loads the stream
 * and shows its title; a push naming a stream the server does not have opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveDetailTest {

    @Test
    public void liveDetailFromItsPush() throws Exception {
        try (ClinicBackend backend = new ClinicBackend(ClinicBackend.APP_SIGN_KEY, MOBILE, "secret123", "Dr Live").start()) {
            BaseConfig.setBaseUrl(backend.baseUrl());
            long live = backend.push().addLive("甲状腺超声直播", 3);
            PushTokenTest.agreePrivacy();
            running(signIn());

            // A stream the server does not have: the relay closes and opens nothing.
            relay(tap("jumpType", "1", "jumpAddressType", "34", "jumpAddress", "{\"liveStreamingId\":\"99\"}"));
            PatientTabTest.idle();
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

            relay(tap("jumpType", "1", "jumpAddressType", "34", "jumpAddress", "{\"liveStreamingId\":\"" + live + "\"}"));
            MYLiveDetailActivity screen = Robolectric.buildActivity(MYLiveDetailActivity.class,
                    next(MYLiveDetailActivity.class)).setup().get();
            TextView name = screen.findViewById(R.id.course_act_live_detail_name);
            waitFor(() -> "甲状腺超声直播".contentEquals(name.getText()) ? true : null);
            assertEquals(String.valueOf(live), screen.getIntent().getStringExtra("liveId"));
        }
    }
}
