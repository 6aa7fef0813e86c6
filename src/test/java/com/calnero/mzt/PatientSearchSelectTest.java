/*
 * Walks one recipient-picking flow against a local ClinicBackend, from the send-message screen
 * through the all-patients picker to the search screen and back. Robolectric does not start
 * activities by itself, so each activity is built from the intent the previous one started for
 * result. Results are then handed back in reverse order with receiveResult: search to picker, then
 * picker to send. The picker's confirm menu is clicked only after the search result has reached
 * it, so the count already includes the search picks.
 */
package com.calnero.mzt;

import static com.calnero.mzt.PatientDetailsTest.next;
import static com.calnero.mzt.PatientTabTest.click;
import static com.calnero.mzt.PatientTabTest.signIn;
import static com.calnero.mzt.PatientTabTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.route.WorkRoutes;
import backend.ClinicBackend;
import com.taltevan.common.entity.type.MsgTypeEnum;
import com.taltevan.working.mvp.ui.activity.AllPatientsActivity;
import com.taltevan.working.mvp.ui.activity.SearchPatientActivity;
import com.taltevan.working.mvp.ui.activity.SendMessageActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * In a picking flow: the send-message recipients' all-patients list opens the search in select mode; patients
 * picked there by text and by label (with the one picked in the list before) come back to the list and on to the
 * message.
 */
@RunWith(RobolectricTestRunner.class)
public class PatientSearchSelectTest {

    /**
     * Must be the same phone that PatientTabTest.signIn types, because the backend below only
     * knows this account.
     */
    private static final String DOCTOR = "13800000000";

    @Test
    public void recipientsPickedBySearchTextAndLabel() throws Exception {
        // The try-with-resources closes the backend even when an assertion fails; the password has
        // to match the one signIn enters.
        try (ClinicBackend backend = new ClinicBackend(ClinicBackend.APP_SIGN_KEY, DOCTOR, "secret123", "Dr Li").start()) {
            // The labels come out as 高血压 (Bob, Alice) and 糖尿病 (Bob, 张伟), and Andy has none, which
            // gives the two label chips awaited later.
            backend.addPatient(DOCTOR, "Bob", "13900000002", "高血压", "糖尿病");
            backend.addPatient(DOCTOR, "张伟", "13900000003", "糖尿病");
            backend.addPatient(DOCTOR, "Alice", "13900000001", "高血压");
            backend.addPatient(DOCTOR, "Andy", "13900000004");
            signIn(backend);

            WorkRoutes.INSTANCE.sendMessage(MsgTypeEnum.NOTICE, null, null);
            SendMessageActivity send = Robolectric.buildActivity(SendMessageActivity.class, next()).setup().get();
            click(send.findViewById(R.id.wt_act_send_msg_btn_users));
            // The captured intent is kept because it is the key that hands the picker's result
            // back to send at the end.
            ShadowActivity.IntentForResult toPick = waitFor(() -> shadowOf(send).getNextStartedActivityForResult());
            AllPatientsActivity pick = Robolectric.buildActivity(AllPatientsActivity.class, toPick.intent).setup().get();
            RecyclerView rows = pick.findViewById(R.id.wt_act_all_patients_recycler);
            // 7 rows are the four patients plus the headers A, B and Z, because Alice and Andy
            // share A.
            waitFor(() -> rows.getAdapter().getItemCount() == 7 ? true : null);   // A Alice Andy B Bob Z 张伟
            // Position 0 is the header A, so position 1 is Alice, the first of the three
            // recipients.
            click(waitFor(() -> rows.findViewHolderForAdapterPosition(1)).itemView.findViewById(R.id.wt_holder_all_patients_root));

            click(pick.findViewById(R.id.wt_view_patient_search_et));
            // In the picker the search bar starts the search for result, unlike the patient tab,
            // which starts it plainly.
            ShadowActivity.IntentForResult toSearch = waitFor(() -> shadowOf(pick).getNextStartedActivityForResult());
            assertEquals(SearchPatientActivity.class.getName(), toSearch.intent.getComponent().getClassName());
            SearchPatientActivity search = Robolectric.buildActivity(SearchPatientActivity.class, toSearch.intent).setup().get();
            TextView ben = search.findViewById(R.id.wt_act_search_patient_ben);
            // "确定" on this button marks the search as being in select mode.
            assertEquals("确定", ben.getText().toString());
            ViewGroup labels = search.findViewById(R.id.wt_view_search_patient_history_labels);
            waitFor(() -> labels.getChildCount() == 2 ? true : null);
            EditText edit = search.findViewById(R.id.wt_act_search_patient_edit);
            RecyclerView hits = search.findViewById(R.id.wt_view_psr_recycler);

            // The count is checked right after setText with no waitFor, so filtering has to finish
            // inside the text-change callback.
            edit.setText("Zed");   // nobody: the empty view
            assertEquals(0, hits.getAdapter().getItemCount());
            assertEquals(View.VISIBLE, search.findViewById(R.id.wt_view_psr_empty).getVisibility());
            // "Bo" matches Bob only: Alice, Andy and 张伟 do not contain it.
            edit.setText("Bo");   // by text: Bob
            assertEquals(1, hits.getAdapter().getItemCount());
            click(waitFor(() -> hits.findViewHolderForAdapterPosition(0)).itemView);
            // Child 1 is 糖尿病, which lists Bob and 张伟.
            click(labels.getChildAt(1));   // by label 糖尿病: Bob, 张伟; select all adds 张伟
            assertEquals(2, hits.getAdapter().getItemCount());
            // Select all adds 张伟, and Bob, already picked, is not counted twice.
            click(search.findViewById(R.id.wt_view_psr_select_all));
            click(ben);
            assertTrue(search.isFinishing());

            // This hands the search's result code and intent to the picker as the answer to the
            // search request.
            shadowOf(pick).receiveResult(toSearch.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
            TextView menu = pick.findViewById(R.id.common_title_bar_text_menu);
            // The count of 3 is Alice, picked in the list, plus Bob and 张伟 from the search.
            assertEquals("确定(3)", menu.getText().toString());
            click(menu);
            shadowOf(send).receiveResult(toPick.intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
            // The recipients are joined with a full-width comma.
            assertEquals("Alice，Bob，张伟", ((TextView) send.findViewById(R.id.wt_act_send_msg_patients_edit)).getText().toString());
        }
    }
}
