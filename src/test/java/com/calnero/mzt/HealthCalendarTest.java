package com.calnero.mzt;

import static com.calnero.mzt.PatientDetailsTest.next;
import static com.calnero.mzt.PatientDetailsTest.open;
import static com.calnero.mzt.PatientTabTest.click;
import static com.calnero.mzt.PatientTabTest.signIn;
import static com.calnero.mzt.PatientTabTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.view.View;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import backend.ClinicBackend;
import backend.ClinicPagePaths;
import com.calnero.mzt.entity.EnumNavType;
import com.calnero.mzt.mvp.ui.activity.CalendarActivity;
import com.calnero.mzt.mvp.ui.activity.MainActivity;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerAdapter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The health calendar from the home tab's banner: the stand-in's calendar posters are paged with the clinic's QR code,
 * opening on the newest; each poster shown is counted as read. A share without WeChat is refused on the screen; with
 * WeChat the poster on screen (not the newest) is shared and counted.
 */
@RunWith(RobolectricTestRunner.class)
public class HealthCalendarTest {

    @Test
    @SuppressWarnings("unchecked")
    public void calendarPosterOnScreenIsShared() throws Exception {
        // The doctor's mobile is shared with PostersTest so both tests sign in as the same
        // account.
        try (ClinicBackend backend = new ClinicBackend(ClinicBackend.APP_SIGN_KEY, PostersTest.DOCTOR, "secret123", "Dr Li").start()) {
            ClinicPagePaths pages = backend.clinicPages();
            // addPoster returns the key that posterCounts later takes; the posters are added
            // oldest first.
            String first = pages.addPoster(ClinicPagePaths.HEALTH_CALENDAR, "立春", 0x22AA22);
            String second = pages.addPoster(ClinicPagePaths.HEALTH_CALENDAR, "雨水", 0x2222CC);
            String newest = pages.addPoster(ClinicPagePaths.HEALTH_CALENDAR, "惊蛰", 0xCC2222);

            PushTokenTest.agreePrivacy();
            MainActivity main = signIn(backend);
            // Polls until the home fragment has created its view; the banner lives in that view.
            View home = waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(EnumNavType.HOME.getValue()).getView());
            Banner<?, ?> banner = home.findViewById(R.id.workbench_banner);
            waitFor(() -> banner.getVisibility() == View.VISIBLE ? true : null);
            // The banner's second item (jump address 27) opens the calendar.
            BannerAdapter<Object, RecyclerView.ViewHolder> items = (BannerAdapter<Object, RecyclerView.ViewHolder>) banner.getAdapter();
            // Rather than swiping, the test builds and binds a holder for the position after the
            // current one itself, then clicks its view.
            RecyclerView.ViewHolder page = items.createViewHolder(banner.getViewPager2(), items.getItemViewType(banner.getCurrentItem() + 1));
            items.bindViewHolder(page, banner.getCurrentItem() + 1);
            click(page.itemView);
            CalendarActivity calendar = open(next());

            ViewPager pager = calendar.findViewById(R.id.act_calendar_view_pager);
            // The newest poster, added last, is index 2, and the pager must open there.
            waitFor(() -> pager.getAdapter().getCount() == 3 && pager.getCurrentItem() == 2 ? true : null);
            // Showing the newest counts one read for it only.
            waitFor(() -> pages.posterCounts(newest)[0] == 1 ? true : null);
            pager.setCurrentItem(1);
            waitFor(() -> pages.posterCounts(second)[0] == 1 ? true : null);
            // The first poster was never on screen, so its read count stays 0.
            assertEquals(0, pages.posterCounts(first)[0]);

            // Without WeChat the share is refused.
            shareToWeChat(calendar);
            // The refusal is shown as a toast; polled because the share runs after the menu click.
            waitFor(() -> "请安装微信患者端".equals(ShadowToast.getTextOfLatestToast()) ? true : null);

            ShareTest.installWeChat();
            shareToWeChat(calendar);
            // The share is counted for the poster on screen, second, not the newest.
            waitFor(() -> pages.posterCounts(second)[1] == 1 ? true : null);
            // The newest ends with one read and no share.
            assertArrayEquals(new int[]{1, 0}, pages.posterCounts(newest));
        }
    }

    /**
     * Opens the share menu and taps its WeChat button; the fragment tagged "share" and its view
     * are each polled because neither exists right after the click.
     */
    private static void shareToWeChat(CalendarActivity calendar) throws InterruptedException {
        click(calendar.findViewById(R.id.act_calendar_share));
        DialogFragment menu = waitFor(() -> (DialogFragment) calendar.getSupportFragmentManager().findFragmentByTag("share"));
        click(waitFor(menu::getView).findViewById(R.id.common_dialog_share_wx_wechat_btn));
    }
}
