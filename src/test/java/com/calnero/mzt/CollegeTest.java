/*
 * Seeds the backend with an operation banner, channels, an audio lesson and courses. It then
 * reaches the college screen the way a web page does: the privacy dialog on the splash screen,
 * sign-in, WebRouter opening a WebViewActivity, and a message posted to the page's mztapp
 * JavaScript interface. The rest inspects the college's two pager pages. list finds each page's
 * RecyclerView, row scrolls a position into view before reading its view holder, and text reads
 * one TextView from that row. After each tap, next shows which activity started and with which
 * extras.
 */
package com.calnero.mzt;

import static com.calnero.mzt.PatientDetailsTest.next;
import static com.calnero.mzt.PatientDetailsTest.open;
import static com.calnero.mzt.PatientTabTest.signIn;
import static com.calnero.mzt.PatientTabTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import app.route.WebRouter;
import backend.ClinicBackend;
import com.calnero.mzt.mvp.ui.activity.CollegeActivity;
import com.calnero.mzt.mvp.ui.activity.SplashActivity;
import com.calnero.mzt.mvp.ui.activity.SubjectListActivity;
import com.taltevan.bridge.fragment.WebViewFragment;
import com.taltevan.bridge.js.JsBridgeApi;
import com.taltevan.common.mvp.ui.activity.WebViewActivity;
import com.taltevan.course.mvp.ui.activity.SmallVideoListActivity;
import com.taltevan.course.mvp.ui.activity.VideoDetailActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import static org.robolectric.Shadows.shadowOf;

/**
 * The college from a web page's openCollegePage action: the main screen opens the college; the learning page
 * shows the banner, the channel tabs (only the college's channels 5 to 8 of those the server lists) with the
 * recommended audio lesson, and the recommended courses (no expert shown where a course has none); a tab opens its
 * course list, the small-video tab the small-video list, a course its page; the business page shows the recommended
 * and the famous courses.
 */
@RunWith(RobolectricTestRunner.class)
public class CollegeTest {

    @Test
    public void collegeFromWebPage() throws Exception {
        try (ClinicBackend backend = new ClinicBackend(ClinicBackend.APP_SIGN_KEY, "13800000000", "secret123", "Dr Li").start()) {
            backend.addOperation(3, "学院横幅", 0, 0, null, null);
            backend.courses().addChannel(2, 6, "实操课程");
            // Channel 9 lies outside the college's 5 to 8, so the tab row should hold only
            // channels 6 and 7, which the count of 2 checks.
            backend.courses().addChannel(2, 9, "免费课程");
            backend.courses().addChannel(2, 7, "小视频");
            backend.courses().addAudio("每日一听", 2);
            // As the rows read below show, courses recommended with 3 land on the learning page
            // and the one recommended with 2 on the business page.
            backend.courses().recommend(3, backend.courses().addCourse(6, null, "超声入门", 1, 0));
            // Kept so the second course row's tap can be matched against the courseId it opens.
            String second = backend.courses().addCourse(6, null, "甲状腺扫查", 1, 0);
            backend.courses().recommend(3, second);
            backend.courses().recommend(2, backend.courses().addCourse(10, null, "诊所经营", 1, 0));
            // Not recommended; with the course recommended with 2 it makes up the business page's
            // two items.
            backend.courses().addCourse(10, "3", "名家讲堂", 1, 0);

            // The bridge's actions are registered once the privacy policy is agreed to.
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            ((DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("privacy_policy"))
                    .requireView().findViewById(R.id.dialog_privacy_policy_done).performClick();
            signIn(backend);
            String url = backend.webBaseUrl() + "index.html#/college";
            WebRouter.INSTANCE.openWeb(url, "", false, true, false, null, true);
            WebViewActivity page = open(next());
            WebViewFragment fragment = (WebViewFragment) page.getSupportFragmentManager().getFragments().get(0);
            ShadowWebView web = shadowOf((android.webkit.WebView) fragment.getWebView().getView());
            // Waits until the WebView has loaded the college URL, so the bridge message below
            // reaches a loaded page.
            waitFor(() -> url.equals(web.getLastLoadedUrl()) ? true : null);
            ((JsBridgeApi) web.getJavascriptInterface("mztapp")).postMessage("{\"methodName\":\"openCollegePage\"}");
            // The web screen closes as it hands over to the college screen.
            waitFor(() -> page.isFinishing() ? true : null);
            Intent toCollege = next();
            assertEquals(CollegeActivity.class.getName(), toCollege.getComponent().getClassName());
            CollegeActivity college = open(toCollege);

            RecyclerView learn = waitFor(() -> list(college, 0));
            // Four rows are expected: row 1 holds the channel tabs and the audio lesson, and rows
            // 2 and 3 hold the two recommended courses, in the order they were recommended.
            waitFor(() -> learn.getAdapter() != null && learn.getAdapter().getItemCount() == 4 ? true : null);
            RecyclerView tabs = row(learn, 1).findViewById(R.id.item_college_learn_channel_tabs);
            assertEquals(2, tabs.getAdapter().getItemCount());
            assertEquals("每日一听", text(learn, 1, R.id.item_college_learn_tab_audio_name));
            assertEquals("超声入门", text(learn, 2, R.id.item_college_ver_item_title));
            // Tab 0 must be channel 6, since the list it opens carries subjectId 6.
            waitFor(() -> tabs.findViewHolderForAdapterPosition(0)).itemView.performClick();
            Intent toList = next();
            assertEquals(SubjectListActivity.class.getName(), toList.getComponent().getClassName());
            // The default of 0 makes a missing extra fail here rather than pass.
            assertEquals(6, toList.getIntExtra("subjectId", 0));
            waitFor(() -> tabs.findViewHolderForAdapterPosition(1)).itemView.performClick();
            assertEquals(SmallVideoListActivity.class.getName(), next().getComponent().getClassName());
            // Row 2 is the first course, which was added with no expert, so the name view is left
            // empty.
            assertEquals("", text(learn, 2, R.id.item_college_ver_item_user_name));   // no expert
            row(learn, 3).performClick();
            Intent toCourse = next();
            assertEquals(VideoDetailActivity.class.getName(), toCourse.getComponent().getClassName());
            // Row 3 is the second recommended course, so the ids match only if the recommendation
            // order is kept.
            assertEquals(second, toCourse.getStringExtra("courseId"));

            ((ViewPager) college.findViewById(R.id.activity_college_pager)).setCurrentItem(1);
            // Waits through list's nulls until the second fragment and its view exist.
            RecyclerView busi = waitFor(() -> list(college, 1));
            waitFor(() -> busi.getAdapter() != null && busi.getAdapter().getItemCount() == 2 ? true : null);
        }
    }

    private static RecyclerView list(CollegeActivity college, int page) {
        // Null while the pager hasn't added this page's fragment, which keeps waitFor polling
        // instead of throwing IndexOutOfBoundsException.
        if (college.getSupportFragmentManager().getFragments().size() <= page) return null;
        android.view.View view = college.getSupportFragmentManager().getFragments().get(page).getView();
        return view == null ? null : view.findViewById(R.id.fragment_college_list);
    }

    /** The row at this position, scrolled into view. */
    private static android.view.View row(RecyclerView list, int position) throws InterruptedException {
        // A RecyclerView keeps holders only for rows it has laid out, so the row is scrolled to
        // first and its holder appears once the looper runs the layout.
        list.scrollToPosition(position);
        return waitFor(() -> list.findViewHolderForAdapterPosition(position)).itemView;
    }

    private static String text(RecyclerView list, int position, int id) throws InterruptedException {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }
}
