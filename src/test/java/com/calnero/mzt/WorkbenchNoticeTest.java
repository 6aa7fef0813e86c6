package com.calnero.mzt;

import static com.calnero.mzt.PatientTabTest.idle;
import static com.calnero.mzt.PatientTabTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.view.View;
import androidx.fragment.app.DialogFragment;
import backend.ClinicBackend;
import com.calnero.basemodule.BaseApp;
import com.calnero.basemodule.module.nanomodel.NanoExam;
import com.calnero.basemodule.utils.AppUtils;
import com.calnero.mzt.entity.EnumNavType;
import com.calnero.mzt.mvp.ui.activity.MainActivity;
import com.calnero.mzt.mvp.ui.activity.SplashActivity;
import com.calnero.mzt.mvp.ui.activity.scan.PatientInfoActivity;
import com.calnero.mzt.mvp.ui.fragment.MainCheckFragment;
import com.calnero.platform.utlis.NanoDataUtil;
import com.calnero.platform.utlis.NanoFileUtils;
import com.taltevan.base.BaseConfig;
import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Supplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import session.DeviceSessionInfo;

/**
 * The home tab's notice of an ended exam without a patient: none without such an exam; after a check's exam ends
 * unfilled, the notice shows, fill opens the patient form with that exam, abandon gives the exam up on the server,
 * deletes its local data and hides the notice.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkbenchNoticeTest {

    private static final String PROBE = "UL-NOTICE1";

    @Test
    public void unfilledExamShowsNoticeFillOpensFormAbandonGivesUp() throws Exception {
        try (ClinicBackend backend = new ClinicBackend(ClinicBackend.APP_SIGN_KEY, "13800000000", "secret123", "Dr Home").start()) {
            BaseConfig.setBaseUrl(backend.baseUrl());
            backend.check().bindDevice("13800000000", PROBE);
            Application app = RuntimeEnvironment.getApplication();
            shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setIs5GHzBandSupported(true);
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            ((DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("privacy_policy"))
                    .requireView().findViewById(R.id.dialog_privacy_policy_done).performClick();
            waitFor(() -> shadowOf(splash).peekNextStartedActivity());

            // No exam waiting for a patient: no notice.
            MainActivity main = CheckTabTest.signIn("13800000000", "secret123");
            idle();
            View home = main.getSupportFragmentManager().findFragmentByTag(EnumNavType.HOME.getValue()).requireView();
            View notice = home.findViewById(R.id.workbench_notice);
            ioDone();
            assertEquals(View.GONE, notice.getVisibility());

            // A check: the check page's start gets an exam from the server; the scan (which needs a probe) saves
            // its data through NanoDataUtil and ends without a patient.
            main.findViewById(R.id.bottom_nav_item_check).performClick();
            idle();
            View start = waitFor(() -> {
                MainCheckFragment check = (MainCheckFragment) main.getSupportFragmentManager()
                        .findFragmentByTag(EnumNavType.CHECK.getValue());
                View page = check.getMAdapter().getFragments().get(1).getView();
                return page != null && page.isShown() ? page.findViewById(R.id.tv_start_check) : null;
            });
            String examId = tapUntil(start, () -> {
                String id = DeviceSessionInfo.getExamId();
                return id != null && backend.check().verified(id) ? id : null;
            });
            NanoDataUtil.getInstance().initJsonData(PROBE);
            ioDone();
            assertTrue(NanoDataUtil.getInstance().setEndExamTime(AppUtils.currentTimes()));

            // Back on the home tab: the notice; fill opens the patient form with the exam.
            main.findViewById(R.id.bottom_nav_item_home).performClick();
            waitFor(() -> notice.getVisibility() == View.VISIBLE ? true : null);
            shadowOf(app).clearNextStartedActivities();
            home.findViewById(R.id.workbench_notice_fill).performClick();
            Intent form = waitFor(() -> shadowOf(app).getNextStartedActivity());
            assertEquals(PatientInfoActivity.class.getName(), form.getComponent().getClassName());
            assertEquals(examId, ((NanoExam) form.getSerializableExtra("nanoExam")).getExamId());

            // Abandon: the server gives the exam up, its local data goes, the notice hides.
            home.findViewById(R.id.workbench_notice_abandon).performClick();
            waitFor(() -> notice.getVisibility() == View.GONE && backend.check().givenUp(examId) ? true : null);
            assertFalse(new File(NanoFileUtils.getInstance().getDoctorNanoDir(), examId).exists());
        }
    }

    /** Waits until the app's IO thread has run what was posted to it, then runs what it posted back. */
    private static void ioDone() throws InterruptedException {
        AtomicBoolean done = new AtomicBoolean();
        BaseApp.getInstance().getIoHandler().post(() -> done.set(true));
        waitFor(() -> done.get() ? true : null);
        idle();
    }

    /** Taps the view again each second (the app drops taps that come too soon) until poll answers. */
    static <T> T tapUntil(View view, Supplier<T> poll) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        T value = null;
        while (value == null && System.currentTimeMillis() < end) {
            view.performClick();
            long next = System.currentTimeMillis() + 1000;
            while ((value = poll.get()) == null && System.currentTimeMillis() < next) idle();
        }
        assertFalse("timed out", value == null);
        return value;
    }
}
