/*
 * Seeds three courses, two in channel 7 and one in channel 6, signs in, and relays a push with
 * jumpAddressType 24 that makes the app start SmallVideoListActivity, which the test builds from
 * the captured intent. It checks that only the channel 7 courses are listed, with the later-added
 * one first. Showing that first video must count one read for it and none for the older one. The
 * like button must record one praise and ignore a second tap.
 */
package com.calnero.mzt;

import static com.calnero.mzt.AudioCourseTest.until;
import static com.calnero.mzt.CodePasswordTest.tapWindowOpen;
import static com.calnero.mzt.DeepLinkTest.MOBILE;
import static com.calnero.mzt.DeepLinkTest.next;
import static com.calnero.mzt.DeepLinkTest.signIn;
import static com.calnero.mzt.OfflineSubjectTest.running;
import static com.calnero.mzt.PushTest.relay;
import static com.calnero.mzt.PushTest.tap;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import backend.ClinicBackend;
import com.taltevan.base.BaseConfig;
import com.taltevan.course.mvp.ui.activity.SmallVideoListActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The small videos from their push: the small-video channel's videos one to a screen, the one shown counted as
 * read, liked once: a second tap counts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class SmallVideoTest {

    @Test
    public void smallVideosFromTheirPush() throws Exception {
        try (ClinicBackend backend = new ClinicBackend(ClinicBackend.APP_SIGN_KEY, MOBILE, "secret123", "Dr Video").start()) {
            BaseConfig.setBaseUrl(backend.baseUrl());
            // Added first, so it is expected at position 1 and, never being shown, keeps a read
            // count of 0.
            String older = backend.courses().addCourse(7, null, "探头握持", 1, 0);
            String newest = backend.courses().addCourse(7, null, "一分钟看甲状腺", 1, 0);
            // Channel 6, so it must not appear: the list is asserted to hold exactly 2 items.
            backend.courses().addCourse(6, null, "不是小视频", 1, 0);
            PushTokenTest.agreePrivacy();
            running(signIn());

            relay(tap("jumpType", "1", "jumpAddressType", "24"));
            // The push only starts the activity; next() takes the intent the app started so the
            // screen is built with the push's extras.
            SmallVideoListActivity screen = Robolectric.buildActivity(SmallVideoListActivity.class,
                    next(SmallVideoListActivity.class)).setup().get();
            RecyclerView list = screen.findViewById(R.id.act_course_small_video_list_recycler);
            // Waits for a bound first holder as well as the count, since
            // findViewHolderForAdapterPosition returns null until the row is laid out.
            until(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(0) != null);
            assertEquals(View.GONE, screen.findViewById(R.id.course_act_small_video_list_null).getVisibility());
            View item = list.findViewHolderForAdapterPosition(0).itemView;
            assertEquals("一分钟看甲状腺", ((TextView) item.findViewById(R.id.course_item_small_video_title)).getText().toString());
            // The read is reported asynchronously, so it is polled rather than asserted at once.
            until(() -> backend.courses().readCount(newest) == 1);
            assertEquals(0, backend.courses().readCount(older));

            ViewGroup bar = item.findViewById(R.id.course_item_small_video_lcs);
            String uid = backend.uidOf(MOBILE);
            // Waits until tapWindowOpen reports true before clicking, as it does again before the
            // second tap.
            until(() -> tapWindowOpen());
            // Child 0 of the bar is the like button, read back below as a TextView for its count.
            bar.getChildAt(0).performClick();
            until(() -> backend.courses().praised(uid, newest));
            TextView like = (TextView) bar.getChildAt(0);
            until(() -> "点赞 1".contentEquals(like.getText()));
            // Liked already: a second tap counts nothing.
            until(() -> tapWindowOpen());
            like.performClick();
            // Runs pending main-looper work so any change from the second tap would already show
            // before the assert.
            PatientTabTest.idle();
            assertEquals("点赞 1", like.getText().toString());
        }
    }
}
