/*
 * Drives the group message flow against a local ClinicBackend that holds three patients. Each
 * screen is built by hand from the intent the previous one started, and the waits go through the
 * shared waitFor helper. The patient picker's and the editor's results are handed back to the send
 * screen with receiveResult, using the intent that started each one. The message is then checked
 * as the backend recorded it: its content and its recipients' ids in pick order. A final count
 * confirms that the earlier blocked send posted nothing.
 */
package com.calnero.mzt;

import static com.calnero.mzt.MallManagementTest.fromHome;
import static com.calnero.mzt.PatientDetailsTest.dialogButton;
import static com.calnero.mzt.PatientDetailsTest.next;
import static com.calnero.mzt.PatientTabTest.click;
import static com.calnero.mzt.PatientTabTest.signIn;
import static com.calnero.mzt.PatientTabTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import backend.ClinicBackend;
import com.calnero.mzt.mvp.ui.activity.MainActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.taltevan.working.mvp.ui.activity.AllPatientsActivity;
import com.taltevan.working.mvp.ui.activity.SendMessageActivity;
import com.taltevan.working.mvp.ui.activity.SendMessageEditActivity;
import com.taltevan.working.mvp.ui.activity.SendMessageTypeActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * From the home tab's group message entry: the message kinds, a medication reminder sent to two patients picked
 * from all patients with a text written in the editor; a send without recipients is stopped.
 */
@RunWith(RobolectricTestRunner.class)
public class SendMessageTest {

    /**
     * Both the sign-in account and the key under which backend.messages() records what this doctor
     * sent.
     */
    private static final String DOCTOR = "13800000000";

    @Test
    public void reminderToPickedPatients() throws Exception {
        try (ClinicBackend backend = new ClinicBackend(ClinicBackend.APP_SIGN_KEY, DOCTOR, "secret123", "Dr Li").start()) {
            // Alice's and Carl's returned ids are kept to build the expected recipient list; Bob's
            // is dropped because he is never picked.
            String alice = backend.addPatient(DOCTOR, "Alice", "13900000001");
            backend.addPatient(DOCTOR, "Bob", "13900000002");
            String carl = backend.addPatient(DOCTOR, "Carl", "13900000003");
            MainActivity main = signIn(backend);

            Intent toKinds = fromHome(main, "群发消息");
            assertEquals(SendMessageTypeActivity.class.getName(), toKinds.getComponent().getClassName());
            SendMessageTypeActivity kinds = Robolectric.buildActivity(SendMessageTypeActivity.class, toKinds).setup().get();
            click(kinds.findViewById(R.id.wt_act_send_msg_type_medication_reminder));
            // Built from next(), the intent that the medication reminder tap started.
            SendMessageActivity send = Robolectric.buildActivity(SendMessageActivity.class, next()).setup().get();
            assertEquals("用药提醒", ((TextView) send.findViewById(R.id.common_title_bar_text_title)).getText().toString());

            // Send before picking anyone: stopped on the screen.
            click(send.findViewById(R.id.wt_act_send_msg_btn));
            // Nothing reaches the backend here; the size check at the end relies on this.
            assertEquals("请选择接收人", ShadowToast.getTextOfLatestToast());

            // Recipients: Alice and Carl from all patients.
            click(send.findViewById(R.id.wt_act_send_msg_btn_users));
            ShadowActivity.IntentForResult toPick = waitFor(() -> shadowOf(send).getNextStartedActivityForResult());
            AllPatientsActivity pick = Robolectric.buildActivity(AllPatientsActivity.class, toPick.intent).setup().get();
            RecyclerView rows = pick.findViewById(R.id.wt_act_all_patients_recycler);
            // Polls until the list holds six rows: a letter header before each patient. That makes
            // Alice position 1 and Carl position 5 (0 A, 1 Alice, 2 B, 3 Bob, 4 C, 5 Carl).
            waitFor(() -> rows.getAdapter().getItemCount() == 6 ? true : null);   // A Alice B Bob C Carl
            click(waitFor(() -> rows.findViewHolderForAdapterPosition(1)).itemView.findViewById(R.id.wt_holder_all_patients_root));
            click(waitFor(() -> rows.findViewHolderForAdapterPosition(5)).itemView.findViewById(R.id.wt_holder_all_patients_root));
            // The title bar's menu confirms the picks and sets the picker's result.
            click(pick.findViewById(R.id.common_title_bar_text_menu));
            // Passing toPick.intent back lets the send screen match the result to the request it
            // started.
            shadowOf(send).receiveResult(toPick.intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
            assertEquals("Alice，Carl", ((TextView) send.findViewById(R.id.wt_act_send_msg_patients_edit)).getText().toString());

            // The text, written in the editor.
            click(send.findViewById(R.id.wt_act_send_msg_btn_edit));
            ShadowActivity.IntentForResult toEdit = waitFor(() -> shadowOf(send).getNextStartedActivityForResult());
            SendMessageEditActivity edit = Robolectric.buildActivity(SendMessageEditActivity.class, toEdit.intent).setup().get();
            ((EditText) edit.findViewById(R.id.wt_act_chief_edit_content)).setText("每日两次，饭后服用");
            click(edit.findViewById(R.id.common_title_bar_text_menu));
            shadowOf(send).receiveResult(toEdit.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());

            click(send.findViewById(R.id.wt_act_send_msg_btn));
            click(dialogButton(send, "send_msg"));
            // Polls until the backend has recorded a send, then takes the first one.
            JsonObject sent = waitFor(() -> backend.messages().sent(DOCTOR).isEmpty() ? null : backend.messages().sent(DOCTOR).get(0));
            assertEquals(5, sent.get("msgType").getAsInt());
            assertEquals("每日两次，饭后服用", sent.get("content").getAsString());
            // JsonArray equality compares elements in order, so this also checks that the ids keep
            // the pick order.
            JsonArray to = new JsonArray();
            to.add(alice);
            to.add(carl);
            assertEquals(to, sent.get("sendToPatientIdList"));
            // The send screen finishing shows the send completed. The count of one then proves
            // that neither the blocked send nor the confirm dialog posted twice.
            waitFor(() -> send.isFinishing() ? true : null);
            assertEquals(1, backend.messages().sent(DOCTOR).size());
        }
    }
}
