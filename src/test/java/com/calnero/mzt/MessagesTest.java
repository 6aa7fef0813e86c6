/*
 * Drives the doctor's message screens against a ClinicBackend server seeded with one patient and
 * four messages: three of type 1 and one of type 2. The test opens "my messages" from the MINE tab
 * and checks the unread counts in the tab titles. It recreates the screen and then taps each
 * system message, checking that the server marks it read and that the intent built from its link
 * data matches. It then marks the order tab all read. Last, it opens the news list through its
 * ARouter path and taps an article. The helpers systemList and row find views again each time,
 * because recreation and rebinding replace them.
 */
package com.calnero.mzt;

import static com.calnero.mzt.PatientTabTest.click;
import static com.calnero.mzt.PatientTabTest.idle;
import static com.calnero.mzt.PatientTabTest.signIn;
import static com.calnero.mzt.PatientTabTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import backend.ClinicBackend;
import com.alibaba.android.arouter.launcher.ARouter;
import com.calnero.mzt.mvp.ui.activity.InvalidReportDetailActivity;
import com.calnero.mzt.mvp.ui.activity.MainActivity;
import com.calnero.mzt.mvp.ui.activity.MyNewsActivity;
import com.calnero.mzt.mvp.ui.activity.NewsListActivity;
import com.taltevan.working.mvp.ui.activity.PatientDetailsActivity;
import com.calnero.mzt.mvp.ui.adapter.SystemMessageAdapter;
import com.calnero.mzt.mvp.ui.fragment.NewsTypeFragment;
import com.google.android.material.tabs.TabLayout;
import com.taltevan.common.mvp.ui.activity.WebViewActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * "my messages" from the MINE tab, with unread counts in the tab titles, its pages kept when the screen is turned; a
 * tapped message is read on the server and opens what its link names (a patient, a voided check's details); a patient
 * link without its patient id opens nothing; all read from the title bar. Then the news screen (route /app/newsList)
 * with its headlines and news; a tapped article counts a read and opens its page.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    private static final String DOCTOR = "13800000000";

    @Test
    public void messagesOpenTheirLinksAndNewsOpensArticles() throws Exception {
        try (ClinicBackend backend = new ClinicBackend(ClinicBackend.APP_SIGN_KEY, DOCTOR, "secret123", "Dr Li").start()) {
            // addPatient returns the patient's id, which goes into the patient message's link JSON
            // and is later expected as the patient_id extra.
            String wang = backend.addPatient(DOCTOR, "王芳", "13900000001");
            // The second argument is the message type: three messages of type 1 give the "系统消息(3)"
            // tab title and the single type 2 message gives "订单消息(1)". systemList picks its page
            // by type 1.
            String voided = backend.addMyMessage(DOCTOR, 1, "报告作废", "检查已作废", 18,
                    "{\"patientName\":\"王芳\",\"productName\":\"甲状腺\",\"typeReason\":\"图像不清\",\"reason\":\"请重新检查\"}");
            // An empty JSON object as link data is the case where a patient link has no patientId.
            String broken = backend.addMyMessage(DOCTOR, 1, "患者提醒", "无患者", 3, "{}");
            String patient = backend.addMyMessage(DOCTOR, 1, "新患者", "王芳已关注", 3, "{\"patientId\":\"" + wang + "\"}");
            String order = backend.addMyMessage(DOCTOR, 2, "订单", "新订单", 0, "");

            MainActivity main = signIn(backend);
            main.findViewById(R.id.bottom_nav_item_mine).performClick();
            idle();
            click(main.findViewById(R.id.mine_news));
            Intent toNews = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // The ActivityController is kept so that recreate() can rebuild the screen the way
            // turning the device does.
            ActivityController<MyNewsActivity> newsScreen = Robolectric.buildActivity(MyNewsActivity.class, toNews).setup();
            MyNewsActivity opened = newsScreen.get();
            TabLayout tabs = opened.findViewById(R.id.act_my_news_tab);
            waitFor(() -> "系统消息(3)".contentEquals(tabs.getTabAt(0).getText()) ? true : null);
            assertEquals("订单消息(1)", tabs.getTabAt(1).getText().toString());

            // Turned: the pages come back with the kinds they list.
            newsScreen.recreate();
            // After recreation the controller returns the new activity instance, and the list has
            // to be looked up on it rather than on the old one.
            MyNewsActivity news = newsScreen.get();
            RecyclerView list = systemList(news);
            waitFor(() -> list.getAdapter().getItemCount() == 3 ? true : null);
            // Rows come in reverse of the order the messages were added: position 0 is the patient
            // message, 1 the one without a patient, 2 the voided check.
            assertEquals("新患者", title(list, 0));

            // A patient message: read on the server, the patient's details open.
            click(row(list, 0));
            waitFor(() -> backend.isMessageRead(DOCTOR, patient) ? true : null);
            // Each started intent is taken off the application's queue by getNextStartedActivity,
            // so later checks see only what the next tap starts.
            Intent toPatient = waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            assertEquals(PatientDetailsActivity.class.getName(), toPatient.getComponent().getClassName());
            assertEquals(wang, toPatient.getStringExtra("patient_id"));
            // The unread dot on the tapped row is hidden once the message is read.
            assertEquals(View.GONE, row(list, 0).findViewById(R.id.item_system_message_unread).getVisibility());

            // Its link data names no patient: read, and nothing opens.
            click(row(list, 1));
            waitFor(() -> backend.isMessageRead(DOCTOR, broken) ? true : null);
            // Idling lets any start the tap would queue happen before checking that nothing was
            // started.
            idle();
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

            // A voided check: its details from the message's link data.
            click(row(list, 2));
            Intent toVoided = waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            // The details screen is built from the intent the message tap started; its fields come
            // from the link JSON of the message.
            InvalidReportDetailActivity details = Robolectric.buildActivity(InvalidReportDetailActivity.class, toVoided).setup().get();
            assertEquals("报告作废", ((TextView) details.findViewById(R.id.act_invalid_report_msg_title)).getText().toString());
            assertEquals("王芳", ((TextView) details.findViewById(R.id.act_invalid_report_patient)).getText().toString());
            assertEquals("图像不清", ((TextView) details.findViewById(R.id.act_invalid_report_type)).getText().toString());
            assertEquals("请重新检查", ((TextView) details.findViewById(R.id.act_invalid_report_reason)).getText().toString());
            assertTrue(backend.isMessageRead(DOCTOR, voided));

            // All read, for the order tab, from the title bar's menu once confirmed.
            ((ViewPager) news.findViewById(R.id.act_my_news_pager)).setCurrentItem(1);
            idle();
            news.findViewById(R.id.common_title_bar_text_menu).performClick();
            idle();
            // The all-read confirmation is shown by one of the pager's page fragments under the
            // tag "all_read", so each page's child fragment manager is searched until a dialog
            // with a view turns up.
            View done = waitFor(() -> {
                for (androidx.fragment.app.Fragment page : news.getSupportFragmentManager().getFragments()) {
                    androidx.fragment.app.Fragment dialog = page.getChildFragmentManager().findFragmentByTag("all_read");
                    if (dialog != null && dialog.getView() != null) return dialog.getView().findViewById(R.id.common_dialog_normal_centre_done);
                }
                return null;
            });
            done.performClick();
            // Confirming marks the one type 2 message read on the server.
            waitFor(() -> backend.isMessageRead(DOCTOR, order) ? true : null);

            // The news screen, by its route.
            backend.content().addNews("春季体检指南", false);
            String headline = backend.content().addNews("超声新规发布", true);
            backend.content().addNews("甲状腺结节科普", false);
            // Clearing the queue keeps earlier intents from being mistaken for the one the route
            // starts.
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

            // The news screen is reached by its ARouter path rather than by a button, and the
            // started intent is then used to build the activity.
            ARouter.getInstance().build("/app/newsList").navigation();
            Intent toList = waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            NewsListActivity screen = Robolectric.buildActivity(NewsListActivity.class, toList).setup().get();
            RecyclerView articles = screen.findViewById(R.id.act_news_list_recycler);
            waitFor(() -> articles.getAdapter().getItemCount() == 4 ? true : null);   // the headline strip and 3 news
            android.view.ViewGroup strip = row(articles, 0).findViewById(R.id.item_news_headline_flipper);
            assertEquals(1, strip.getChildCount());
            assertEquals("超声新规发布", ((TextView) strip.getChildAt(0)).getText().toString());
            View last = row(articles, 3);
            // The news list is newest first, so the first item added appears last, at position 3.
            assertEquals("春季体检指南", ((TextView) last.findViewById(R.id.item_news_list_title)).getText().toString());

            // Position 2 is the headline item ("超声新规发布"): position 1 holds the last item added and
            // position 3 the first, and the headline also shows in the strip at position 0.
            click(row(articles, 2));
            waitFor(() -> backend.push().readCount(headline) == 1 ? true : null);
            Intent toPage = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), toPage.getComponent().getClassName());
            // The article opens in a WebViewActivity whose url extra ends with the news page
            // fragment and the article's id.
            assertTrue(toPage.getStringExtra("url").endsWith("index.html#/news?id=" + headline));
        }
    }

    /**
     * Looks among the current fragments for the type 1 NewsTypeFragment whose view exists and
     * whose list has a SystemMessageAdapter. It keeps waiting until such a page is ready, which
     * matters after recreation, when the fragments are restored again.
     */
    static RecyclerView systemList(MyNewsActivity news) throws InterruptedException {
        return waitFor(() -> {
            for (androidx.fragment.app.Fragment page : news.getSupportFragmentManager().getFragments()) {
                if (page instanceof NewsTypeFragment && ((NewsTypeFragment) page).getMessageType() == 1 && page.getView() != null) {
                    RecyclerView list = page.getView().findViewById(R.id.type_msg_recycler);
                    if (list.getAdapter() instanceof SystemMessageAdapter) return list;
                }
            }
            return null;
        });
    }

    private static String title(RecyclerView list, int position) throws InterruptedException {
        return ((TextView) row(list, position).findViewById(R.id.item_system_message_title)).getText().toString();
    }

    /**
     * Waits until the position is bound and returns its item view, so taps always reach the row
     * currently on screen.
     */
    static View row(RecyclerView list, int position) throws InterruptedException {
        return waitFor(() -> {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            return holder == null ? null : holder.itemView;
        });
    }
}
