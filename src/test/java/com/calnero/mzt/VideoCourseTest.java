package com.calnero.mzt;

import static com.calnero.mzt.PatientTabTest.click;
import static com.calnero.mzt.PatientTabTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import backend.ClinicBackend;
import backend.VideoCoursePaths;
import cn.jzvd.Jzvd;
import com.calnero.mzt.mvp.ui.activity.MainActivity;
import com.calnero.mzt.mvp.ui.activity.SchemeActivity;
import com.taltevan.base.BaseConfig;
import com.taltevan.common.mvp.ui.activity.WebViewActivity;
import com.taltevan.course.mvp.ui.activity.ConfirmOrderActivity;
import com.taltevan.course.mvp.ui.activity.ExpertIntroductActivity;
import com.taltevan.course.mvp.ui.activity.SpecialOnLineActivity;
import com.taltevan.course.mvp.ui.activity.VideoDetailActivity;
import com.taltevan.course.mvp.ui.view.video.CustomVideoView;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A paid online subject from its deep link: a link with an unknown isOnline opens nothing; the subject screen lists
 * the server's video courses of the subject and opens the expert page; buying it confirms the order, which opens the
 * cashier with the server's order, and once the cashier page reports the payment the order screen shows it bought.
 * A course row then opens the course's video page, which loads it from the server and plays its file.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCourseTest {

    @Test
    public void onlineSubjectIsBoughtThroughTheCashier() throws Exception {
        try (ClinicBackend backend = new ClinicBackend(ClinicBackend.APP_SIGN_KEY, DeepLinkTest.MOBILE, "secret123", "Dr Video").start()) {
            BaseConfig.setBaseUrl(backend.baseUrl());
            VideoCoursePaths videos = backend.videoCourses();
            String subject = videos.addSubject("超声入门", 1, 9.9, "王医生", "主任医师");
            String first = videos.addVideo(subject, "探头的选择", 1, 0);
            String clip = backend.addFile("probe.mp4", new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
            videos.setVideoFile(first, clip);
            videos.addVideo(subject, "切面的识别", 1, 0);
            videos.addVideo(null, "别的课程", 1, 0);

            PushTokenTest.agreePrivacy();
            MainActivity main = DeepLinkTest.signIn();
            Application app = RuntimeEnvironment.getApplication();
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.baseActivity = new ComponentName(app, MainActivity.class);
            shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
            while (shadowOf(app).getNextStartedActivity() != null) PatientTabTest.idle();

            // A subject link whose isOnline is neither 0 nor 1 opens nothing.
            SchemeActivity wrong = DeepLinkTest.open(DeepLinkTest.view("/subjectdetail?id=" + subject + "&isOnline=2"));
            assertTrue(wrong.isFinishing());
            assertNull(shadowOf(app).getNextStartedActivity());

            DeepLinkTest.open(DeepLinkTest.view("/subjectdetail?id=" + subject + "&isOnline=1"));
            SpecialOnLineActivity screen = Robolectric.buildActivity(SpecialOnLineActivity.class,
                    DeepLinkTest.next(SpecialOnLineActivity.class)).setup().get();
            RecyclerView list = screen.findViewById(R.id.course_view_ming_special_list_layout_list);
            assertEquals(List.of("探头的选择", "切面的识别"), waitFor(() -> titles(list, 2)));
            assertEquals("共2节", ((TextView) screen.findViewById(R.id.course_view_ming_special_list_layout_count)).getText().toString());

            // The expert page of the subject.
            click(screen.findViewById(R.id.course_view_ming_special_top_layout_subject));
            ExpertIntroductActivity expert = Robolectric.buildActivity(ExpertIntroductActivity.class,
                    DeepLinkTest.next(ExpertIntroductActivity.class)).setup().get();
            assertEquals("王医生", ((TextView) expert.findViewById(R.id.course_view_ming_special_speaker_layout_name)).getText().toString());
            assertEquals("主任医师", ((TextView) expert.findViewById(R.id.course_view_ming_special_speaker_layout_title)).getText().toString());

            // Buying the subject: the order screen shows its price; confirming opens the cashier of the order placed.
            ViewGroup pay = screen.findViewById(R.id.course_activity_base_special_pay_view);
            waitFor(() -> pay.getVisibility() == View.VISIBLE ? true : null);
            click(button(pay, "立即购买"));
            Intent toOrder = DeepLinkTest.next(ConfirmOrderActivity.class);
            assertEquals(1, toOrder.getIntExtra("payType", 0));
            ConfirmOrderActivity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class, toOrder).setup().get();
            TextView submit = confirm.findViewById(R.id.course_act_confirm_order_submit);
            waitFor(() -> "确认支付".equals(submit.getText().toString()) ? true : null);
            assertEquals("¥9.90", ((TextView) confirm.findViewById(R.id.course_act_confirm_order_price)).getText().toString());
            click(submit);
            Intent toCashier = DeepLinkTest.next(WebViewActivity.class);
            assertEquals(1, videos.orderIds().size());
            String orderId = videos.orderIds().get(0);
            assertTrue(toCashier.getStringExtra("url"), toCashier.getStringExtra("url").endsWith("cashier?orderId=" + orderId));

            // The cashier page takes the payment and reports it; the order screen then shows the subject bought.
            WebViewActivity cashier = Robolectric.buildActivity(WebViewActivity.class, toCashier).setup().get();
            videos.cashierPaid(orderId);
            ImageViewerTest.tap(() -> ImageViewerTest.bridge(cashier).postMessage(
                    "{\"methodName\":\"paymentResult\",\"data\":{\"isPaySuccess\":true}}"));
            waitFor(() -> "已购买".equals(submit.getText().toString()) ? true : null);

            // A course row opens its video page, which loads the course, counts the read and plays its file.
            click(list.findViewHolderForAdapterPosition(0).itemView);
            Intent toVideo = DeepLinkTest.next(VideoDetailActivity.class);
            assertTrue(toVideo.getBooleanExtra("fromSubject", false));
            VideoDetailActivity video = Robolectric.buildActivity(VideoDetailActivity.class, toVideo).setup().get();
            TextView name = video.findViewById(R.id.course_activity_video_detail_name);
            waitFor(() -> "探头的选择".equals(name.getText().toString()) ? true : null);
            assertEquals(1, videos.counts(first)[0]);
            CustomVideoView player = video.findViewById(R.id.course_act_detail_jz_video);
            assertEquals(clip, player.jzDataSource.getCurrentUrl().toString());
            // The free course starts at once (the player prepares its file once its surface exists, which Robolectric never
            // makes), and the play is recorded.
            assertEquals(Jzvd.STATE_PREPARING, player.state);
            waitFor(() -> videos.plays(first) == 1 ? true : null);

            // A subject of 21 courses: once the list is pulled up to its second page, the cover still plays the first.
            String series = videos.addSubject("系列课", 1, 0, "王医生", "主任医师");
            String firstOfSeries = videos.addVideo(series, "第1节", 1, 0);
            for (int i = 2; i <= 21; i++) videos.addVideo(series, "第" + i + "节", 1, 0);
            DeepLinkTest.open(DeepLinkTest.view("/subjectdetail?id=" + series + "&isOnline=1"));
            SpecialOnLineActivity seriesScreen = Robolectric.buildActivity(SpecialOnLineActivity.class,
                    DeepLinkTest.next(SpecialOnLineActivity.class)).setup().get();
            RecyclerView rows = seriesScreen.findViewById(R.id.course_view_ming_special_list_layout_list);
            waitFor(() -> rows.getAdapter().getItemCount() == 20 ? true : null);
            // The user swipes up past the end of the list, again if the first swipe came while the refresh was closing.
            View refresh = seriesScreen.findViewById(R.id.course_activity_base_special_refresh_view);
            waitFor(() -> {
                swipeUp(refresh);
                return rows.getAdapter().getItemCount() == 21 ? true : null;
            });
            click(seriesScreen.findViewById(R.id.course_view_ming_special_top_layout_image));
            assertEquals(firstOfSeries, DeepLinkTest.next(VideoDetailActivity.class).getStringExtra("courseId"));
        }
    }

    private static void swipeUp(View view) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        for (int i = 0; i <= 30; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 30 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(t, t + 16L * i, action, x, view.getHeight() - 10 - i * 100, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    private static List<String> titles(RecyclerView list, int count) {
        if (list.getAdapter().getItemCount() != count) return null;
        List<String> names = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            if (row == null) return null;
            names.add(((TextView) row.itemView.findViewById(R.id.item_college_ver_item_title)).getText().toString());
        }
        return names;
    }

    private static View button(ViewGroup bar, String text) {
        for (int i = 0; i < bar.getChildCount(); i++) {
            View child = bar.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) return child;
        }
        throw new AssertionError("no button " + text);
    }
}
