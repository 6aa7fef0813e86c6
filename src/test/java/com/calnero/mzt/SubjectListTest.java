/*
 * Opens subject lists from pushes relayed with jumpAddressType 22, 20 and 23, and checks each
 * against courses seeded on a local backend. open relays a push and builds SubjectListActivity
 * from the intent the app started. tapRow waits for the tap window before clicking a row, so the
 * next started activity can be read. The practical list holds the two subject 6 courses and opens
 * each in the detail screen for its type. The free list pages its 21 channel 9 courses as 20, then
 * 1, by forcing the refresh layout into its loading state, and the offline list ends idle with its
 * empty view shown.
 */
package com.calnero.mzt;

import static com.calnero.mzt.AudioCourseTest.row;
import static com.calnero.mzt.AudioCourseTest.until;
import static com.calnero.mzt.CodePasswordTest.tapWindowOpen;
import static com.calnero.mzt.DeepLinkTest.MOBILE;
import static com.calnero.mzt.DeepLinkTest.next;
import static com.calnero.mzt.DeepLinkTest.signIn;
import static com.calnero.mzt.PushTest.relay;
import static com.calnero.mzt.PushTest.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import backend.ClinicBackend;
import com.calnero.mzt.mvp.ui.activity.AudioDetailActivity;
import com.calnero.mzt.mvp.ui.activity.MainActivity;
import com.calnero.mzt.mvp.ui.activity.SubjectListActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.taltevan.base.BaseConfig;
import com.taltevan.course.mvp.ui.activity.VideoDetailActivity;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The college's subject lists (pushes 20-23): a subject's courses (getSubject) open as audio or video
 * courses; a channel's (from 9 up, findListByChannelId) page by 20; an empty subject shows the
 * empty view.
 */
@RunWith(RobolectricTestRunner.class)
public class SubjectListTest {

    @Test
    public void subjectsListAndOpenTheirCourses() throws Exception {
        try (ClinicBackend backend = new ClinicBackend(ClinicBackend.APP_SIGN_KEY, MOBILE, "secret123", "Dr College").start()) {
            BaseConfig.setBaseUrl(backend.baseUrl());
            Application app = RuntimeEnvironment.getApplication();
            // Type 1, which the tap on row 1 below expects to open as a video detail.
            String video = backend.courses().addCourse(0, "6", "超声基础", 1, 0);
            // Type 2, opened as an audio detail, and expected at row 0 even though it was added
            // second.
            String audio = backend.courses().addCourse(0, "6", "问诊技巧", 2, 20);
            // 21 courses in channel 9, one more than a page of 20, so the second page holds
            // exactly one.
            for (int i = 1; i <= 21; i++) backend.courses().addCourse(9, null, "免费课" + i, 1, 0);
            signIn();
            // With this task list set, the ActivityManager reports MainActivity as the base of the
            // running task when each push is relayed.
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.baseActivity = new ComponentName(app, MainActivity.class);
            shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                    .setTasks(Collections.singletonList(task));

            // Practical courses (22, subject 6): the audio course opens its audio detail, the video its video detail.
            SubjectListActivity practical = open(tap("jumpType", "1", "jumpAddressType", "22"));
            assertEquals("实操课程", text(practical, R.id.common_title_bar_text_title));
            RecyclerView rows = practical.findViewById(R.id.activity_subject_list_recycler_view);
            // Exactly 2: only the subject 6 courses are listed.
            until(() -> rows.getAdapter().getItemCount() == 2);
            assertEquals("问诊技巧", text(row(rows, 0), R.id.item_college_ver_item_title));
            tapRow(rows, 0);
            // next returns the intent the tap started, and its courseId extra ties the screen to
            // the seeded course.
            assertEquals(audio, next(AudioDetailActivity.class).getStringExtra("courseId"));
            tapRow(rows, 1);
            assertEquals(video, next(VideoDetailActivity.class).getStringExtra("courseId"));

            // Free courses (20, channel 9): a page of 20, then the last one.
            SubjectListActivity free = open(tap("jumpType", "1", "jumpAddressType", "20"));
            RecyclerView freeRows = free.findViewById(R.id.activity_subject_list_recycler_view);
            SmartRefreshLayout refresh = free.findViewById(R.id.activity_subject_list_refresh_layout);
            until(() -> freeRows.getAdapter().getItemCount() == 20);
            // Waits for the layout to settle into None after the first page before the loading
            // state is forced.
            until(() -> refresh.getState() == RefreshState.None);
            // A pull-up past the (absent) footer ends in the layout's loading state, which asks for more.
            java.lang.reflect.Method loading = SmartRefreshLayout.class.getDeclaredMethod("setStateLoading", boolean.class);
            // setStateLoading is not public, so reflection opens it before the call.
            loading.setAccessible(true);
            loading.invoke(refresh, true);
            // 21 is the first page of 20 plus the one course left for the second page.
            until(() -> freeRows.getAdapter().getItemCount() == 21);
            // The empty view stays hidden once the list has rows.
            assertEquals(View.GONE, free.findViewById(R.id.activity_subject_list_empty_view).getVisibility());

            // Offline training (23, subject 8) has no course yet: the empty view shows.
            SubjectListActivity offline = open(tap("jumpType", "1", "jumpAddressType", "23"));
            // Both conditions must hold at once, so the empty view seen is the result of a
            // finished load.
            until(() -> ((SmartRefreshLayout) offline.findViewById(R.id.activity_subject_list_refresh_layout)).getState() == RefreshState.None
                    && offline.findViewById(R.id.activity_subject_list_empty_view).getVisibility() == View.VISIBLE);
        }
    }

    /** Relays the tapped push and builds the subject list it opens. */
    private static SubjectListActivity open(android.content.Intent push) throws InterruptedException {
        relay(push);
        // Built from the intent the relay started, so the push's extras decide which subject or
        // channel is listed.
        return Robolectric.buildActivity(SubjectListActivity.class, next(SubjectListActivity.class)).setup().get();
    }

    private static void tapRow(RecyclerView rows, int row) throws InterruptedException {
        // Waits until tapWindowOpen reports true before every row click.
        until(() -> tapWindowOpen());
        row(rows, row).performClick();
    }

    private static String text(Object parent, int id) {
        // Takes either a View or an Activity, so rows and whole screens share one lookup; any
        // other object fails the cast.
        View v = parent instanceof View ? ((View) parent).findViewById(id) : ((android.app.Activity) parent).findViewById(id);
        return ((TextView) v).getText().toString();
    }
}
