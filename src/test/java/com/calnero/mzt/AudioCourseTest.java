package com.calnero.mzt;

import static com.calnero.mzt.CodePasswordTest.tapWindowOpen;
import static com.calnero.mzt.DeepLinkTest.MOBILE;
import static com.calnero.mzt.DeepLinkTest.next;
import static com.calnero.mzt.DeepLinkTest.open;
import static com.calnero.mzt.DeepLinkTest.signIn;
import static com.calnero.mzt.DeepLinkTest.view;
import static com.calnero.mzt.PushTest.relay;
import static com.calnero.mzt.PushTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import app.route.WebRouter;
import androidx.recyclerview.widget.RecyclerView;
import backend.ClinicBackend;
import backend.CoursePaths;
import com.calnero.mzt.audio.AudioPlayControl;
import com.calnero.mzt.audio.AudioPlayerService;
import com.calnero.mzt.mvp.ui.activity.AudioDetailActivity;
import com.calnero.mzt.mvp.ui.activity.AudioListActivity;
import com.calnero.mzt.mvp.ui.activity.MainActivity;
import com.taltevan.base.BaseConfig;
import com.taltevan.common.mvp.ui.activity.WebViewActivity;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Audio courses: the daily lesson list (a push) plays a lesson in its player bar; a lesson without a file is
 * refused; a row opens its detail, which plays it on in the background with a notification (whose tap opens that
 * lesson) after the screen is left, to its end. A detail from a link is liked and collected, a web page's stopAudio
 * pauses it, and its playback stops with the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioCourseTest {

    @Test
    public void lessonsPlayFromListAndDetail() throws Exception {
        try (ClinicBackend backend = new ClinicBackend(ClinicBackend.APP_SIGN_KEY, MOBILE, "secret123", "Dr Audio").start()) {
            BaseConfig.setBaseUrl(backend.baseUrl());
            Application app = RuntimeEnvironment.getApplication();
            String first = backend.courses().addAudio("第一课", 30);
            String second = backend.courses().addAudio("第二课", 30);
            backend.courses().addCourse(CoursePaths.AUDIO_CHANNEL, null, "待上传", 2, 0);
            String uid = backend.uidOf(MOBILE);
            // The device's decoder: the length of the WAV file served at the player's source.
            ShadowMediaPlayer.setMediaInfoProvider(source ->
                    new ShadowMediaPlayer.MediaInfo(wavMillis(ReflectionHelpers.getField(source, "dataSource")), 0));
            // The system's side of the player service that the app starts and binds.
            AudioPlayerService service = Robolectric.buildService(AudioPlayerService.class).create().get();
            shadowOf(app).setComponentNameAndServiceForBindService(
                    new ComponentName(app, AudioPlayerService.class), service.onBind(null));

            PushTokenTest.agreePrivacy();   // the bridge's actions are registered once it is agreed to
            signIn();
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.baseActivity = new ComponentName(app, MainActivity.class);
            shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                    .setTasks(Collections.singletonList(task));

            // A push of the daily lessons (25) opens their list, newest first.
            relay(tap("jumpType", "1", "jumpAddressType", "25"));
            AudioListActivity list = Robolectric.buildActivity(AudioListActivity.class, next(AudioListActivity.class)).setup().get();
            RecyclerView rows = list.findViewById(R.id.activity_audio_list_recycler_view);
            until(() -> rows.getAdapter().getItemCount() == 3);
            assertEquals("待上传", text(row(rows, 0), R.id.item_audio_title));
            assertEquals("第一课", text(row(rows, 2), R.id.item_audio_title));

            // A lesson without a sound file is refused.
            ShadowToast.reset();
            tapRow(rows, 0, R.id.item_audio_play);
            assertEquals("课程文件不存在", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(app).getNextStartedService());

            // The second lesson plays in the list's player bar, and its play is recorded.
            tapRow(rows, 1, R.id.item_audio_play);
            assertEquals(AudioPlayerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
            until(() -> "正在播放".equals(text(row(rows, 1), R.id.item_audio_play_text)));
            assertTrue(AudioPlayControl.Companion.getINSTANCE().playing());
            assertEquals("第二课", ((TextView) list.findViewById(R.id.view_audio_play_popup_title)).getText().toString());
            until(() -> backend.courses().played(uid, second));

            // The first lesson's row opens its detail, which reads it and plays it instead.
            tapRow(rows, 2, 0);
            until(() -> tapWindowOpen());
            ActivityController<AudioDetailActivity> detail =
                    Robolectric.buildActivity(AudioDetailActivity.class, next(AudioDetailActivity.class)).setup();
            until(() -> AudioPlayControl.Companion.getINSTANCE().playing() && first.equals(AudioPlayControl.Companion.getINSTANCE().getDataSource().getId()));
            assertEquals("第一课", ((TextView) detail.get().findViewById(R.id.activity_audio_detail_name)).getText().toString());
            assertEquals(1, backend.courses().readCount(first));
            until(() -> backend.courses().played(uid, first));
            until(() -> "第二课".equals(text(row(rows, 1), R.id.item_audio_title))
                    && "立即播放".equals(text(row(rows, 1), R.id.item_audio_play_text)));

            // Leaving the screen, it plays on in the background under a notification, to its end.
            detail.pause().stop();
            assertTrue(AudioPlayControl.Companion.getINSTANCE().playing());
            NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification playing = shadowOf(nm).getNotification(AudioPlayerService.class.getSimpleName(), 100);
            View shown = playing.contentView.apply(app, null);
            assertEquals("第一课", text(shown, R.id.layout_audio_player_notification_title));
            assertNotNull(nm.getNotificationChannel(playing.getChannelId()));
            assertEquals(first, shadowOf(playing.contentIntent).getSavedIntent().getStringExtra("courseId"));   // its tap
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
            assertFalse(AudioPlayControl.Companion.getINSTANCE().playing());
            assertNull(AudioPlayControl.Companion.getINSTANCE().getDataSource());
            detail.destroy();

            // A link opens the second lesson's detail: liked once, collected, and it stops with the screen.
            open(view("/audio?id=" + second + "&courseType=2"));
            until(() -> tapWindowOpen());
            ActivityController<AudioDetailActivity> linked =
                    Robolectric.buildActivity(AudioDetailActivity.class, next(AudioDetailActivity.class)).setup();
            until(() -> AudioPlayControl.Companion.getINSTANCE().playing() && second.equals(AudioPlayControl.Companion.getINSTANCE().getDataSource().getId()));
            ViewGroup bar = linked.get().findViewById(R.id.act_audio_detail_kcs);
            bar.getChildAt(0).performClick();
            until(() -> "点赞 1".equals(((TextView) bar.getChildAt(0)).getText().toString()));
            assertTrue(backend.courses().praised(uid, second));
            bar.getChildAt(1).performClick();
            until(() -> "已收藏 1".equals(((TextView) bar.getChildAt(1)).getText().toString()));
            assertTrue(backend.courses().favorite(uid, second));
            // A web page with sound of its own asks the app to stop its lesson (stopAudio): the lesson pauses.
            WebRouter.INSTANCE.openWeb(backend.webBaseUrl() + "index.html#/video", "", false, true, false, null, true);
            WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, next(WebViewActivity.class)).setup().get();
            ImageViewerTest.bridge(page).postMessage("{\"methodName\":\"stopAudio\"}");
            until(() -> !AudioPlayControl.Companion.getINSTANCE().playing());
            linked.pause();
            assertFalse(AudioPlayControl.Companion.getINSTANCE().playing());
            linked.stop().destroy();
        }
    }

    /** Waits, the clock running, until the condition holds. */
    static void until(java.util.function.BooleanSupplier done) throws InterruptedException {
        PatientTabTest.waitFor(() -> done.getAsBoolean() ? true : null);
    }

    /** The row the list shows at this position, scrolled into view. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(list.getMeasuredWidthAndState(), list.getMeasuredHeightAndState());
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a row's part (0: the row itself) once the click throttle lets a tap through. */
    private static void tapRow(RecyclerView rows, int row, int part) throws InterruptedException {
        until(() -> tapWindowOpen());
        View item = row(rows, row);
        (part == 0 ? item : item.findViewById(part)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The play time of the WAV file at this URL, from its header (byte rate and data length). */
    private static int wavMillis(String url) {
        try (InputStream in = new URL(url).openStream()) {
            ByteBuffer head = ByteBuffer.wrap(in.readNBytes(44)).order(ByteOrder.LITTLE_ENDIAN);
            return (int) (head.getInt(40) * 1000L / head.getInt(28));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
