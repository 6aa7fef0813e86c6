/*
 * Drives the patient picker from two callers against a local backend seeded with three patients
 * and a signed-in doctor. First the send-message screen starts the picker for a result. Two rows
 * are tapped, the picker finishes, and its result is handed back by hand so the chosen names show
 * in the recipient field. Then a bridge share action opens the picker in share mode: an empty pick
 * is refused by toast, one pick opens the confirm dialog, and its OK sends a push that the backend
 * records. Sign-in, clicking, waiting and routing come from helpers in other test classes.
 */
package com.calnero.mzt;

import static com.calnero.mzt.PatientDetailsTest.next;
import static com.calnero.mzt.PatientDetailsTest.open;
import static com.calnero.mzt.PatientTabTest.click;
import static com.calnero.mzt.PatientTabTest.signIn;
import static com.calnero.mzt.PatientTabTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import app.route.WorkRoutes;
import backend.ClinicBackend;
import com.google.gson.JsonObject;
import com.taltevan.common.entity.type.MsgTypeEnum;
import com.taltevan.common.js.ShareAction3;
import com.taltevan.working.mvp.ui.activity.AllPatientsActivity;
import com.taltevan.working.mvp.ui.activity.SendMessageActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * All patients A-Z with picking: the send-message screen picks its recipients there and gets
 * them back; a page's share opens it in share mode, which wants a patient picked first.
 */
@RunWith(RobolectricTestRunner.class)
public class AllPatientsTest {

    /**
     * Phone of the doctor account the backend is created with, also used to add patients and to
     * read back the messages this doctor sent.
     */
    private static final String DOCTOR = "13800000000";

    @Test
    public void pickRecipientsAndShare() throws Exception {
        try (ClinicBackend backend = new ClinicBackend(ClinicBackend.APP_SIGN_KEY, DOCTOR, "secret123", "Dr Li").start()) {
            // Bob's id is kept because the share's recipient list is checked against it; the
            // patients are added out of alphabetical order, so it is the picker's A-Z sort that
            // orders them.
            String bob = backend.addPatient(DOCTOR, "Bob", "13900000002");
            backend.addPatient(DOCTOR, "张伟", "13900000003");
            backend.addPatient(DOCTOR, "Alice", "13900000001");
            signIn(backend);

            // Posts the route; next() then picks up the intent it started, which builds the send
            // screen.
            WorkRoutes.INSTANCE.sendMessage(MsgTypeEnum.NOTICE, null, null);
            ActivityController<SendMessageActivity> sending = Robolectric.buildActivity(SendMessageActivity.class, next()).setup();
            SendMessageActivity send = sending.get();
            // Sending with no recipients has to be refused before the picker is ever opened.
            click(send.findViewById(R.id.wt_act_send_msg_btn));
            assertEquals("请选择接收人", ShadowToast.getTextOfLatestToast());
            click(send.findViewById(R.id.wt_act_send_msg_btn_users));
            // The recipients button starts the picker for a result; waitFor polls until that
            // started intent is recorded.
            ShadowActivity.IntentForResult toPick = waitFor(() -> shadowOf(send).getNextStartedActivityForResult());
            AllPatientsActivity pick = Robolectric.buildActivity(AllPatientsActivity.class, toPick.intent).setup().get();
            RecyclerView rows = pick.findViewById(R.id.wt_act_all_patients_recycler);
            // Six items are three letter headers and three patients, so 0 is header A, 1 Alice, 2
            // header B, 3 Bob, 4 header Z and 5 the third patient.
            waitFor(() -> rows.getAdapter().getItemCount() == 6 ? true : null);   // A Alice B Bob Z 张伟
            // Positions 1 and 5 are the two patients under A and Z; the header rows are skipped.
            tapRow(rows, 1);
            tapRow(rows, 5);
            click(pick.findViewById(R.id.common_title_bar_text_menu));   // 确定
            waitFor(() -> pick.isFinishing() ? true : null);
            // The picker's result is not delivered to the sender automatically here, so its result
            // code and intent are passed to the send screen by hand.
            shadowOf(send).receiveResult(toPick.intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
            // The names come back in list order, joined by a full-width comma.
            assertEquals("Alice，张伟", ((TextView) send.findViewById(R.id.wt_act_send_msg_patients_edit)).getText().toString());

            // Tearing the send screen down keeps its picks out of the share flow below.
            sending.pause().stop().destroy();   // the picks were for that message only

            // A page shares an article: nothing picked is refused, a pick opens the share dialog.
            while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
                // the screens started before
            }
            Thread.sleep(850);   // past the app's double-tap guard
            new ShareAction3().handle("{\"methodName\":\"shareToPatient\",\"data\":{\"title\":\"News\","
                    + "\"thumbnailUrl\":\"http://127.0.0.1/t.png\",\"bizId\":\"A7\"}}", null);
            // open() builds the picker from the intent the share started; the queue of started
            // screens was drained just above, so this is the right one.
            AllPatientsActivity share = open(next());
            RecyclerView rows2 = share.findViewById(R.id.wt_act_all_patients_recycler);
            waitFor(() -> rows2.getAdapter().getItemCount() == 6 ? true : null);
            // With nothing picked, the title menu only toasts and no dialog opens.
            click(share.findViewById(R.id.common_title_bar_text_menu));
            assertEquals("请选择患者", ShadowToast.getTextOfLatestToast());
            // Position 3 is Bob in the same six-item layout.
            tapRow(rows2, 3);
            click(share.findViewById(R.id.common_title_bar_text_menu));
            // The confirm dialog is looked up by its tag once the fragment transaction has run.
            DialogFragment confirm = (DialogFragment) waitFor(() -> share.getSupportFragmentManager().findFragmentByTag("share_articles"));
            // Waits for the dialog's view to be created before looking up its OK button.
            click(waitFor(confirm::getView).findViewById(R.id.wt_dialog_share_articles_ok));
            // The article goes out as a notice push (msg/pushMsg.do) to the patient picked.
            JsonObject sent = waitFor(() -> backend.messages().sent(DOCTOR).isEmpty() ? null : backend.messages().sent(DOCTOR).get(0));
            // The share data's bizId comes back as the message's articleId.
            assertEquals("A7", sent.get("articleId").getAsString());
            assertEquals(4, sent.get("msgType").getAsInt());
            // The recipient list holds only Bob's id, serialised as a JSON array.
            assertEquals("[\"" + bob + "\"]", sent.get("sendToPatientIdList").toString());
            // The success toast follows the server's reply, so it is waited for rather than read
            // at once.
            waitFor(() -> "文章分享成功".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        }
    }

    /**
     * Waits until the holder for that adapter position exists, then clicks the view with the row's
     * root id.
     */
    private static void tapRow(RecyclerView rows, int position) throws InterruptedException {
        click(waitFor(() -> rows.findViewHolderForAdapterPosition(position)).itemView.findViewById(R.id.wt_holder_all_patients_root));
    }
}
