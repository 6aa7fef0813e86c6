/*
 * Signs in twice, first with a second account added to the backend without a clinic, then with the
 * backend's certified account, and reads the home fragment's view each time. opens taps a view,
 * waits for the started intent, checks its class, then builds, idles and destroys that screen and
 * drains whatever it started, so each check leaves the started-activity queue empty for the next.
 * The banner's current page is bound by hand through its adapter so it can be clicked, and the
 * icon grid is matched by label against a table of expected screens.
 */
package com.calnero.mzt;

import static com.calnero.mzt.PatientTabTest.idle;
import static com.calnero.mzt.PatientTabTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import backend.ClinicBackend;
import com.calnero.mzt.entity.EnumNavType;
import com.calnero.mzt.mvp.ui.activity.MainActivity;
import com.taltevan.working.mvp.ui.activity.MyClinicActivity;
import com.calnero.mzt.mvp.ui.activity.MyNewsActivity;
import com.calnero.mzt.mvp.ui.fragment.WorkbenchFragment;
import com.taltevan.base.BaseConfig;
import com.taltevan.base.event.AppOutEvent;
import com.taltevan.common.mvp.ui.activity.WebViewActivity;
import com.taltevan.working.mvp.ui.activity.AllPatientsActivity;
import com.taltevan.working.mvp.ui.activity.AppointmentListActivity;
import com.taltevan.working.mvp.ui.activity.ClinicPosterActivity;
import com.taltevan.working.mvp.ui.activity.ClinicPublicityActivity;
import com.taltevan.working.mvp.ui.activity.ClinicRegisteredSettingActivity;
import com.taltevan.working.mvp.ui.activity.GroupAssistantOneActivity;
import com.taltevan.working.mvp.ui.activity.MZTAssistantActivity;
import com.taltevan.working.mvp.ui.activity.OrderManagerActivity;
import com.taltevan.working.mvp.ui.activity.ProductManagementActivity;
import com.taltevan.working.mvp.ui.activity.SendAnnouncementActivity;
import com.taltevan.working.mvp.ui.activity.withdraw.MyWalletActivity;
import com.taltevan.working.mvp.ui.activity.SendMessageTypeActivity;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerAdapter;
import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The home tab (the doctor's workbench): an account without a clinic sees the go-open card and meets the clinic gate
 * on a gated entry; the certified account sees the server's banner items, and the banner and each entry open their
 * screens through the app's routes.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkbenchTabTest {

    @Test
    @SuppressWarnings("unchecked")
    public void workbenchBannerEntriesAndClinicGate() throws Exception {
        try (ClinicBackend backend = new ClinicBackend(ClinicBackend.APP_SIGN_KEY, "13800000000", "secret123", "Dr Home").start()) {
            // The app must point at this backend before the first sign-in.
            BaseConfig.setBaseUrl(backend.baseUrl());
            // The extra account has no clinic, which brings up the go-open card and the gate.
            backend.addUser("13900000000", "secret456", "Dr New");

            // No clinic: the go-open card leads to the clinic form; a gated entry shows the open-clinic dialog.
            View tab = signIn("13900000000", "secret456");
            View goOpen = tab.findViewById(R.id.workbench_go_open);
            assertEquals(View.VISIBLE, goOpen.getVisibility());
            Intent web = opens(goOpen::performClick, WebViewActivity.class);
            // The form's URL carries the new account's phone; the URL is also the failure message.
            assertTrue(web.getStringExtra("url"), web.getStringExtra("url").contains("#/fillInfo?mobile=13900000000"));
            tab.findViewById(R.id.workbench_patient).performClick();
            idle();
            MainActivity main = (MainActivity) tab.getContext();
            // The gate is the fragment tagged "not_clinic"; the entry itself starts no screen, as
            // the next line confirms.
            assertNotNull(main.getSupportFragmentManager().findFragmentByTag("not_clinic"));
            assertNull(nextStarted());
            // Signs the first account out before the second signs in; the loop after it drains the
            // intents the sign-out started.
            EventBus.getDefault().post(new AppOutEvent());   // signed out, as the app's exit action does
            idle();
            while (nextStarted() != null) idle();

            // The certified clinic: the banner holds the server's items; each entry opens its screen.
            tab = signIn("13800000000", "secret123");
            // The certified account gets no go-open card.
            assertEquals(View.GONE, tab.findViewById(R.id.workbench_go_open).getVisibility());
            Banner<?, ?> banner = tab.findViewById(R.id.workbench_banner);
            waitFor(() -> banner.getVisibility() == View.VISIBLE ? true : null);
            // getRealCount counts the banner's data items, which must be three.
            assertEquals(3, banner.getRealCount());
            // The page shown first, the first item (jump address 11), opens the clinic posters.
            BannerAdapter<Object, RecyclerView.ViewHolder> pages = (BannerAdapter<Object, RecyclerView.ViewHolder>) banner.getAdapter();
            // A holder is created and bound for the current item so its itemView can be clicked
            // without driving the ViewPager2.
            RecyclerView.ViewHolder page = pages.createViewHolder(banner.getViewPager2(), pages.getItemViewType(banner.getCurrentItem()));
            pages.bindViewHolder(page, banner.getCurrentItem());
            opens(page.itemView::performClick, ClinicPosterActivity.class);

            // The lambdas need an effectively final variable, and tab was reassigned above.
            View finalTab = tab;
            opens(() -> finalTab.findViewById(R.id.workbench_patient).performClick(), AllPatientsActivity.class);
            opens(() -> finalTab.findViewById(R.id.workbench_member).performClick(), WebViewActivity.class);
            opens(() -> finalTab.findViewById(R.id.workbench_forward).performClick(), ClinicPublicityActivity.class);
            // Each row pairs an icon label with the screen it must open; rows are checked in this
            // order.
            Object[][] icons = {
                    {"商城管理", ProductManagementActivity.class},
                    {"我的钱包", MyWalletActivity.class},
                    {"订单管理", OrderManagerActivity.class},
                    {"商品核销", com.taltevan.working.mvp.ui.activity.ProductWriteOffActivity.class},
                    {"扫一扫", com.taltevan.common.mvp.ui.activity.ScanQrActivity.class},
                    {"宣传海报", ClinicPosterActivity.class},
                    {"诊所推广", ClinicPublicityActivity.class},
                    {"诊所公告", SendAnnouncementActivity.class},
                    {"群发消息", SendMessageTypeActivity.class},
                    {"群助手", GroupAssistantOneActivity.class},
                    {"助手消息", MZTAssistantActivity.class},
                    {"挂号设置", ClinicRegisteredSettingActivity.class},
                    {"预约列表", AppointmentListActivity.class},
                    {"我的诊所", MyClinicActivity.class},
                    {"消息中心", MyNewsActivity.class},
            };
            RecyclerView grid = tab.findViewById(R.id.workbench_icons);
            // The adapter must hold exactly as many items as the table has rows, here 15.
            assertEquals(icons.length, grid.getAdapter().getItemCount());
            for (Object[] icon : icons) {
                View button = null;
                // Only the grid's attached children are searched; an item that isn't laid out
                // gives no match and fails below.
                for (int i = 0; i < grid.getChildCount(); i++) {
                    // If two children share a label, the last one wins.
                    if (icon[0].equals(((TextView) grid.getChildAt(i)).getText().toString())) button = grid.getChildAt(i);
                }
                assertNotNull((String) icon[0], button);
                opens(button::performClick, (Class<?>) icon[1]);
            }
        }
    }

    /** Signs in on the login screen and returns the main screen's home tab view. */
    private static View signIn(String phone, String password) throws InterruptedException {
        // CheckTabTest.signIn returns the main screen after the login screen has been used.
        MainActivity main = CheckTabTest.signIn(phone, password);
        idle();
        // The cast fails if the fragment under the home tag is another type.
        WorkbenchFragment home = (WorkbenchFragment) main.getSupportFragmentManager()
                .findFragmentByTag(EnumNavType.HOME.getValue());
        return home.requireView();
    }

    /** The tap starts this screen, which then opens without failing; returns the intent. */
    @SuppressWarnings("unchecked")
    private static Intent opens(Runnable tap, Class<?> screen) throws InterruptedException {
        tap.run();
        // waitFor keeps calling nextStarted until the tap's intent appears.
        Intent intent = waitFor(WorkbenchTabTest::nextStarted);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The unchecked cast lets any screen class be built; setup() fails the test if the screen
        // throws while starting.
        ActivityController<Activity> opened = Robolectric.buildActivity((Class<Activity>) screen, intent).setup();
        idle();
        // Tearing the screen down keeps it from lingering into the next check.
        opened.pause().stop().destroy();
        while (nextStarted() != null) idle();   // what the opened screen itself started
        return intent;
    }

    /**
     * getNextStartedActivity takes the intent off the queue and returns null when the queue is
     * empty, which ends the drain loops.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
