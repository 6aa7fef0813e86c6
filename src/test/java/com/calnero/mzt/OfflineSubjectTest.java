/*
 * Runs an offline subject's screen against a local ClinicBackend. The test seeds a subject with an
 * introduction and two videos, signs in and marks the app as running. It then opens the subject
 * through a deep link with isOnline=0, builds the SpecialUnderLineActivity that the link starts,
 * and checks the course list and the introduction HTML loaded into the screen's WebView. The
 * static helper running is package-visible so other tests can put the app in the same running
 * state.
 */
package com.calnero.mzt;

import static com.calnero.mzt.AudioCourseTest.until;
import static com.calnero.mzt.DeepLinkTest.MOBILE;
import static com.calnero.mzt.DeepLinkTest.next;
import static com.calnero.mzt.DeepLinkTest.signIn;
import static com.calnero.mzt.PatientTabTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.webkit.WebView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import backend.ClinicBackend;
import backend.VideoCoursePaths;
import com.calnero.mzt.mvp.ui.activity.MainActivity;
import com.taltevan.base.BaseConfig;
import com.taltevan.course.mvp.ui.activity.SpecialUnderLineActivity;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An offline subject from its link: its introduction and its courses.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineSubjectTest {

    @Test
    public void offlineSubjectFromItsLink() throws Exception {
        // try-with-resources stops the backend when the test ends, even when an assertion fails.
        try (ClinicBackend backend = new ClinicBackend(ClinicBackend.APP_SIGN_KEY, MOBILE, "secret123", "Dr Video").start()) {
            // The base URL must point at the local backend before sign-in, so that every app
            // request goes to it.
            BaseConfig.setBaseUrl(backend.baseUrl());
            VideoCoursePaths videos = backend.videoCourses();
            // addSubject returns the subject's id as a string, and the deep link below passes that
            // id in its query.
            String subject = videos.addSubject("线下实操班", 0, 0, "王医生", "主任医师");
            videos.setIntroduction(subject, "<p>三天线下实操</p>");
            videos.addVideo(subject, "课前导读", 1, 0);
            videos.addVideo(subject, "课后回顾", 1, 0);
            // Privacy agreement, sign-in and marking the app as running all happen before the link
            // is opened.
            PushTokenTest.agreePrivacy();
            running(signIn());

            // next(SpecialUnderLineActivity.class) gives the intent the link started, and
            // Robolectric builds that screen from it through setup.
            DeepLinkTest.open(DeepLinkTest.view("/subjectdetail?id=" + subject + "&isOnline=0"));
            SpecialUnderLineActivity screen = Robolectric.buildActivity(SpecialUnderLineActivity.class,
                    next(SpecialUnderLineActivity.class)).setup().get();
            RecyclerView list = screen.findViewById(R.id.course_view_ming_special_list_layout_list);
            // findViewHolderForAdapterPosition is null until a row is laid out, so the wait also
            // covers row 1 being bound, not only the count of 2.
            until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2
                    && list.findViewHolderForAdapterPosition(1) != null);
            // Row 1 holds the second video added, so the list keeps the order in which the videos
            // were added.
            assertEquals("课后回顾", ((TextView) list.findViewHolderForAdapterPosition(1).itemView
                    .findViewById(R.id.item_college_ver_item_title)).getText().toString());
            WebView intro = screen.findViewById(R.id.course_activity_busi_special_underline_text);
            // The supplier gives null until the shadow WebView has recorded a loadDataWithBaseURL
            // call, and waitFor polls until then; the recorded data is the HTML.
            String html = waitFor(() -> shadowOf(intro).getLastLoadDataWithBaseURL() == null ? null : shadowOf(intro).getLastLoadDataWithBaseURL().data);
            // endsWith allows the screen to put markup before the introduction; passing html as
            // the message shows the actual page on failure.
            assertTrue(html, html.endsWith("<p>三天线下实操</p>"));
        }
    }

    /** The app counts as running (its main screen is the task's base), so a relayed push opens its screen. */
    static void running(MainActivity main) throws InterruptedException {
        // A single task whose base activity is main's class is enough for code that asks the
        // ActivityManager about running tasks to see the app as running.
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(app, main.getClass());
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        while (shadowOf(app).getNextStartedActivity() != null) PatientTabTest.idle();
    }
}
