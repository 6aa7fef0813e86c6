/*
 * Publishes two announcements from the home tab and checks the pushes-left counter and what the
 * backend stored. open() builds the screen through the home entry each time and waits for the
 * counter to show a given count. The counts 4, 3 and 3 trace one push used by the pushed
 * announcement and none by the other. publish() fills in the text, sets the mini-program checkbox,
 * confirms the dialog and waits for the screen to finish.
 */
package com.calnero.mzt;

import static com.calnero.mzt.MallManagementTest.fromHome;
import static com.calnero.mzt.PatientDetailsTest.dialogButton;
import static com.calnero.mzt.PatientTabTest.click;
import static com.calnero.mzt.PatientTabTest.signIn;
import static com.calnero.mzt.PatientTabTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import backend.ClinicBackend;
import com.calnero.mzt.mvp.ui.activity.MainActivity;
import com.google.gson.JsonObject;
import com.taltevan.working.mvp.ui.activity.SendAnnouncementActivity;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * From the home tab's announcement entry: the notice pushes left this month, an empty text stopped, one
 * announcement pushed to the mini program and one not; only the pushed one uses up a push.
 */
@RunWith(RobolectricTestRunner.class)
public class AnnouncementTest {

    private static final String DOCTOR = "13800000000";

    @Test
    public void announcementsAndPushesLeft() throws Exception {
        try (ClinicBackend backend = new ClinicBackend(ClinicBackend.APP_SIGN_KEY, DOCTOR, "secret123", "Dr Li").start()) {
            MainActivity main = signIn(backend);
            SendAnnouncementActivity screen = open(main, 4);

            // With the text empty, the send button only toasts and opens no dialog.
            click(screen.findViewById(R.id.wt_act_send_msg_edit_btn));
            assertEquals("请编辑云诊所公告内容", ShadowToast.getTextOfLatestToast());

            publish(screen, "本周六休息一天", true);
            screen = open(main, 3);
            publish(screen, "周日正常营业", false);
            // Still 3 after the announcement that was not pushed: only the pushed one used a push.
            open(main, 3);

            // The backend keeps announcements in send order; pushAppletMsgFlag is 1 for the pushed
            // one and 0 for the other.
            List<JsonObject> sent = backend.messages().announcements(DOCTOR);
            assertEquals(2, sent.size());
            assertEquals("本周六休息一天", sent.get(0).get("content").getAsString());
            assertEquals(1, sent.get(0).get("pushAppletMsgFlag").getAsInt());
            assertEquals(0, sent.get(1).get("pushAppletMsgFlag").getAsInt());
        }
    }

    /** Opens the screen from the home tab; it shows this many pushes left. */
    private static SendAnnouncementActivity open(MainActivity main, int left) throws InterruptedException {
        // fromHome taps the home entry with this label and returns the intent it started.
        SendAnnouncementActivity screen = Robolectric.buildActivity(SendAnnouncementActivity.class,
                fromHome(main, "诊所公告")).setup().get();
        TextView pushes = screen.findViewById(R.id.wt_act_send_msg_edit_push_num);
        // The count arrives from the backend after setup, so the text is polled rather than read
        // once.
        waitFor(() -> ("本月还可推送通知 " + left + " 次").equals(pushes.getText().toString()) ? true : null);
        return screen;
    }

    private static void publish(SendAnnouncementActivity screen, String text, boolean push) throws InterruptedException {
        ((EditText) screen.findViewById(R.id.wt_act_send_announcement_content)).setText(text);
        // The character counter must follow the text that was set, e.g. 7 for the first
        // announcement's seven characters.
        assertEquals(String.valueOf(text.length()),
                ((TextView) screen.findViewById(R.id.wt_act_send_announcement_content_num)).getText().toString());
        ((CheckBox) screen.findViewById(R.id.wt_act_send_announcement_mini_check_box)).setChecked(push);
        click(screen.findViewById(R.id.wt_act_send_msg_edit_btn));
        // The send button only opens a confirm dialog; the screen stays open until that dialog is
        // confirmed.
        assertFalse(screen.isFinishing());
        click(dialogButton(screen, "send_announcement"));
        // The screen finishing marks a successful publish; the toast is checked after it.
        waitFor(() -> screen.isFinishing() ? true : null);
        assertEquals("公告发布成功", ShadowToast.getTextOfLatestToast());
    }
}
