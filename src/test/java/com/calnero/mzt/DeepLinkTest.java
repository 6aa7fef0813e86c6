package com.calnero.mzt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import backend.ClinicBackend;
import com.calnero.mzt.mvp.ui.activity.AudioDetailActivity;
import com.calnero.mzt.mvp.ui.activity.MainActivity;
import com.calnero.mzt.mvp.ui.activity.SchemeActivity;
import com.calnero.mzt.mvp.ui.activity.SplashActivity;
import com.calnero.mzt.mvp.ui.activity.scan.OpenCheckStateActivity;
import com.taltevan.base.BaseConfig;
import com.taltevan.common.mvp.ui.activity.WebViewActivity;
import com.taltevan.course.mvp.ui.activity.SpecialUnderLineActivity;
import java.util.Collections;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Deep links: a link of the app's scheme reaches SchemeActivity; before sign-in it is kept through the
 * splash and opened once the main screen is up; with the app running each path opens its screen,
 * /itemdetail once the server answered the item's status; an unknown path only closes the screen, and the
 * next link still opens.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    static final String MOBILE = "13800000000";

    @Test
    public void linksOpenTheirScreens() throws Exception {
        try (ClinicBackend backend = new ClinicBackend(ClinicBackend.APP_SIGN_KEY, MOBILE, "secret123", "Dr Link").start()) {
            BaseConfig.setBaseUrl(backend.baseUrl());
            Application app = RuntimeEnvironment.getApplication();
            Intent link = view("/articleDetail?id=a7");
            assertEquals(SchemeActivity.class.getName(),
                    app.getPackageManager().resolveActivity(link, 0).activityInfo.name);

            // Before sign-in: the splash opens and the link waits for the main screen.
            open(link);
            next(SplashActivity.class);
            signIn();
            Intent kept = next(SchemeActivity.class);
            open(kept);
            assertTrue(next(WebViewActivity.class).getStringExtra("url").endsWith("#/articleDetail?id=a7&isUrl=0"));

            // The app is running and signed in: each link is routed at once.
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.baseActivity = new ComponentName(app, MainActivity.class);
            shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                    .setTasks(Collections.singletonList(task));
            open(view("/newsdetail?id=n1"));
            assertTrue(next(WebViewActivity.class).getStringExtra("url").endsWith("#/news?id=n1"));
            open(view("/subjectdetail?id=s1"));
            assertEquals("s1", next(SpecialUnderLineActivity.class).getStringExtra("courseId"));
            open(view("/audio?id=c1&courseType=2"));
            assertEquals("c1", next(AudioDetailActivity.class).getStringExtra("courseId"));
            open(view("/subCar=0"));
            next(OpenCheckStateActivity.class);
            backend.push().join(MOBILE, "p1");
            open(view("/itemdetail?id=p1"));
            assertTrue(next(WebViewActivity.class).getStringExtra("url").endsWith("#/ProjectCourse?itemId=p1"));

            // An unknown path closes the screen and opens nothing.
            SchemeActivity unknown = open(view("/nowhere?id=1"));
            assertTrue(unknown.isFinishing());
            assertNull(shadowOf(app).getNextStartedActivity());
            // ... and does not hold up the links after it.
            open(view("/subjectdetail?id=s2"));
            assertEquals("s2", next(SpecialUnderLineActivity.class).getStringExtra("courseId"));
        }
    }

    static Intent view(String pathAndQuery) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("com.calnero.mzt://app" + pathAndQuery));
    }

    /** Starts the link screen and, as the system does, destroys it once it finishes. */
    static SchemeActivity open(Intent intent) throws InterruptedException {
        ActivityController<SchemeActivity> c = Robolectric.buildActivity(SchemeActivity.class, intent).setup();
        waitFor(() -> c.get().isFinishing());
        c.destroy();
        return c.get();
    }

    /** The next started screen of this class; screens started before it are passed over. */
    static Intent next(Class<? extends Activity> screen) throws InterruptedException {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Signs in with the password login and builds the main screen it opens. */
    static MainActivity signIn() throws InterruptedException {
        return CheckTabTest.signIn(MOBILE, "secret123");
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean()) {
            assertFalse("timed out", System.currentTimeMillis() > end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
