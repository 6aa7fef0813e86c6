package com.calnero.mzt;

import static com.calnero.mzt.PatientTabTest.idle;
import static com.calnero.mzt.PatientTabTest.waitFor;
import static com.calnero.mzt.WorkbenchNoticeTest.tapUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.widget.CheckBox;
import android.widget.EditText;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import backend.ClinicBackend;
import com.calnero.mzt.entity.EnumNavType;
import com.calnero.mzt.mvp.ui.activity.LoginActivityNew;
import com.calnero.mzt.mvp.ui.activity.MainActivity;
import com.calnero.mzt.mvp.ui.activity.SettleInApplyTwoActivity;
import com.calnero.mzt.mvp.ui.activity.SplashActivity;
import com.calnero.mzt.mvp.ui.fragment.MainCheckFragment;
import com.calnero.mzt.mvp.ui.fragment.MainCheckOpenFragment;
import com.calnero.mzt.mvp.ui.fragment.OpenCheckStateFragment;
import com.taltevan.base.BaseConfig;
import com.taltevan.common.mvp.ui.activity.LookImgActivity;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerAdapter;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The CHECK tab of the main screen: the server's settle state picks the page. A settled clinic sees the check
 * page; its start check gets an exam id from the server, the SDK checks it, and the connection joins the clinic's
 * probe Wi-Fi. After that session ends, an account whose clinic has not settled sees the settle-in page, whose
 * button reads the settle state from the server and opens the apply form, whose example opens the image viewer.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckTabTest {

    private static final String PROBE = "UL-CHECK01";

    @Test
    @SuppressWarnings("unchecked")
    public void settledClinicStartsACheckUnsettledOneIsSentToApply() throws Exception {
        try (ClinicBackend backend = new ClinicBackend(ClinicBackend.APP_SIGN_KEY, "13800000000", "secret123", "Dr Check").start()) {
            BaseConfig.setBaseUrl(backend.baseUrl());
            backend.check().bindDevice("13800000000", PROBE);
            Application app = RuntimeEnvironment.getApplication();
            WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
            shadowOf(wifi).setIs5GHzBandSupported(true);

            // The start: privacy consent.
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            ((DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("privacy_policy"))
                    .requireView().findViewById(R.id.dialog_privacy_policy_done).performClick();
            waitFor(() -> shadowOf(splash).peekNextStartedActivity());

            // Settled: the check page.
            MainActivity main = signIn("13800000000", "secret123");
            ViewPager2 pages = openCheckTab(main);
            waitFor(() -> pages.getCurrentItem() == 1 ? true : null);
            MainCheckOpenFragment check = (MainCheckOpenFragment) waitFor(() -> shownPage(main, 1));
            assertTrue(check.getView().findViewById(R.id.tv_start_check).isShown());

            // Start check: the first start loads the SDK's products; a later one has its exam id checked, then the
            // connection joins the bound probe's Wi-Fi.
            tapUntil(check.getView().findViewById(R.id.tv_start_check), () -> verifiedExam(backend) ? true : null);
            WifiConfiguration joined = waitFor(() -> {
                for (WifiConfiguration c : wifi.getConfiguredNetworks()) {
                    if (("\"" + PROBE + "\"").equals(c.SSID)) return c;
                }
                return null;
            });
            assertEquals(joined.networkId, (int) shadowOf(wifi).getLastEnabledNetwork().first);

            // The session ends; an account without a settled clinic signs in.
            backend.endSession(BaseConfig.getSid());
            main.findViewById(R.id.bottom_nav_item_home).performClick();
            ((MainCheckFragment) main.getSupportFragmentManager().findFragmentByTag(EnumNavType.CHECK.getValue()))
                    .getPresenter().loadSettleState();
            waitFor(() -> main.isFinishing() ? true : null);
            backend.addUser("13900000001", "secret456", "Dr New");
            MainActivity other = signIn("13900000001", "secret456");
            ViewPager2 otherPages = openCheckTab(other);
            OpenCheckStateFragment settle = (OpenCheckStateFragment) waitFor(() -> shownPage(other, 0));
            assertEquals(0, otherPages.getCurrentItem());
            shadowOf(app).clearNextStartedActivities();
            Intent apply = tapUntil(settle.getView().findViewById(R.id.tv_start_settle_sound),
                    () -> shadowOf(app).getNextStartedActivity());
            assertEquals(SettleInApplyTwoActivity.class.getName(), apply.getComponent().getClassName());

            // The form's example opens the viewer on the three example pages; a tap on a page closes it.
            SettleInApplyTwoActivity form = Robolectric.buildActivity(SettleInApplyTwoActivity.class, apply).setup().get();
            form.findViewById(R.id.act_settle_apply_example).performClick();
            Intent toViewer = waitFor(() -> shadowOf(app).getNextStartedActivity());
            assertEquals(LookImgActivity.class.getName(), toViewer.getComponent().getClassName());
            LookImgActivity viewer = Robolectric.buildActivity(LookImgActivity.class, toViewer).setup().get();
            Banner<?, ?> banner = viewer.findViewById(com.taltevan.common.R.id.banner);
            assertEquals(3, banner.getRealCount());
            BannerAdapter<Object, RecyclerView.ViewHolder> examples = (BannerAdapter<Object, RecyclerView.ViewHolder>) banner.getAdapter();
            RecyclerView.ViewHolder page = examples.createViewHolder(banner.getViewPager2(), examples.getItemViewType(banner.getCurrentItem()));
            examples.bindViewHolder(page, banner.getCurrentItem());
            page.itemView.performClick();
            assertTrue(viewer.isFinishing());
        }
    }

    static boolean verifiedExam(ClinicBackend backend) {
        List<String> exams = backend.check().examsOf("13800000000");
        for (String id : exams) if (backend.check().verified(id)) return true;
        return false;
    }

    static MainActivity signIn(String mobile, String password) throws InterruptedException {
        LoginActivityNew login = Robolectric.buildActivity(LoginActivityNew.class).setup().get();
        ((EditText) login.findViewById(R.id.login_phone)).setText(mobile);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        ((CheckBox) login.findViewById(R.id.login_agree)).setChecked(true);
        login.findViewById(R.id.login_btn).performClick();
        Intent toMain = waitFor(() -> {
            Intent next = shadowOf(login).getNextStartedActivity();
            return next != null && MainActivity.class.getName().equals(next.getComponent().getClassName()) ? next : null;
        });
        return Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
    }

    static ViewPager2 openCheckTab(MainActivity main) throws InterruptedException {
        main.findViewById(R.id.bottom_nav_item_check).performClick();
        idle();
        MainCheckFragment tab = (MainCheckFragment) main.getSupportFragmentManager()
                .findFragmentByTag(EnumNavType.CHECK.getValue());
        return tab.getView().findViewById(R.id.main_scan_vp);
    }

    /** The check tab's page at this index once it is added and shown. */
    static Fragment shownPage(MainActivity main, int index) {
        MainCheckFragment tab = (MainCheckFragment) main.getSupportFragmentManager()
                .findFragmentByTag(EnumNavType.CHECK.getValue());
        Fragment page = tab.getMAdapter().getFragments().get(index);
        return page.isAdded() && page.getView() != null && page.getView().isShown() ? page : null;
    }
}
