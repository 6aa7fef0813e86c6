package com.calnero.mzt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import backend.ClinicBackend;
import com.calnero.mzt.mvp.ui.activity.LoginActivityNew;
import com.taltevan.base.BaseConfig;
import com.taltevan.common.H5Navigator;
import java.util.function.Supplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * H5 navigation: pages open under the web base URL of the moment; a project item opens its course page when it
 * is open to the user and the project centre when not; a live broadcast opens its page and its click is reported
 * under its id, also when its outside link opens in no app; the blank page opens.
 */
@RunWith(RobolectricTestRunner.class)
public class H5NavigatorTest {

    @Test
    public void pagesFollowTheirCallersAndBaseUrl() throws Exception {
        try (ClinicBackend backend = new ClinicBackend(ClinicBackend.APP_SIGN_KEY, "13800000000", "secret123", "Dr Nav").start()) {
            BaseConfig.setBaseUrl(backend.baseUrl());
            H5Navigator.INSTANCE.openMyFavorites();   // first use, under the web base URL set at start
            waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            BaseConfig.webBaseUrl = backend.webBaseUrl();
            LoginActivityNew login = Robolectric.buildActivity(LoginActivityNew.class).setup().get();
            ((EditText) login.findViewById(R.id.login_phone)).setText("13800000000");
            ((EditText) login.findViewById(R.id.login_password)).setText("secret123");
            ((CheckBox) login.findViewById(R.id.login_agree)).setChecked(true);
            login.findViewById(R.id.login_btn).performClick();
            waitFor(() -> shadowOf(login).getNextStartedActivity());

            String base = backend.webBaseUrl() + "index.html#/";
            H5Navigator.INSTANCE.openClassOnline(true, "P1");
            assertEquals(base + "ProjectCourse?itemId=P1", nextUrl());
            H5Navigator.INSTANCE.openClassOnline(false, "P1");
            assertEquals(base + "projectCenter?id=P1", nextUrl());

            H5Navigator.INSTANCE.dispatchLiveAction("L1", 1, null, null, null);
            assertEquals(base + "livingDetail?id=L1", nextUrl());
            waitFor(() -> backend.web().liveClicks("L1") == 1 ? true : null);

            H5Navigator.INSTANCE.openBlank();
            assertEquals("about:blank", nextUrl());

            // A live shown by an outside link that no installed app opens: its click is still reported.
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
            H5Navigator.INSTANCE.dispatchLiveAction("L2", 2, 2, null, "mzt-nowhere://live/L2");
            waitFor(() -> backend.web().liveClicks("L2") == 1 ? true : null);
        }
    }

    private static String nextUrl() throws InterruptedException {
        return waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).getStringExtra("url");
    }

    private static <T> T waitFor(Supplier<T> poll) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        T value;
        while ((value = poll.get()) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertFalse("timed out", value == null);
        return value;
    }
}
