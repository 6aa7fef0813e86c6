/*
 * Runs a patient's details screen against a local ClinicBackend, and shares its navigation helpers
 * with other tests. A record is added and the list grows. A one-letter name is refused on the
 * screen before a valid name and age are saved. A second details screen, built from the same
 * intent, reloads from the server. A record deleted there can't be deleted again from the stale
 * first screen. Blacklisting from settings hides the message button and is undone without a
 * dialog. next takes the application's next started intent; open builds that intent's activity and
 * runs it through setup; dialogButton and text wait for or read views.
 */
package com.calnero.mzt;

import static com.calnero.mzt.PatientTabTest.click;
import static com.calnero.mzt.PatientTabTest.signIn;
import static com.calnero.mzt.PatientTabTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import backend.ClinicBackend;
import com.calnero.mzt.mvp.ui.activity.MainActivity;
import com.taltevan.working.mvp.ui.activity.PatientDetailsActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The patient's details with the medical records (a record added from the details screen,
 * without photos), the patient's data edited, the blacklist switch of the patient's settings.
 */
@RunWith(RobolectricTestRunner.class)
public class PatientDetailsTest {

    /**
     * The doctor's phone is both the sign-in account of the backend and the owner of the seeded
     * patient.
     */
    private static final String DOCTOR = "13800000000";

    /**
     * The two detail screens are live at the same time, and later steps depend on the server state
     * left by earlier ones.
     */
    @Test
    public void recordsDataAndBlacklist() throws Exception {
        // try-with-resources stops the backend after the test.
        try (ClinicBackend backend = new ClinicBackend(ClinicBackend.APP_SIGN_KEY, DOCTOR, "secret123", "Dr Li").start()) {
            // The last argument is the patient's label; one patient makes the tab's first patient
            // row Bob.
            backend.addPatient(DOCTOR, "Bob", "13900000002", "高血压");
            // The intent is kept rather than started, so two separate details screens can be built
            // from it.
            Intent toDetails = detailsFromTab(signIn(backend));
            PatientDetailsActivity details = Robolectric.buildActivity(PatientDetailsActivity.class, toDetails).setup().get();
            RecyclerView list = details.findViewById(R.id.wt_act_patient_des_recycler);
            // text gives "" while row 0 is not bound, so the check just fails until the header
            // shows Bob.
            waitFor(() -> "Bob".contentEquals(text(list, 0, R.id.wt_holder_pd_head_name)) ? true : null);
            // Before any record exists, the list holds only the header row.
            assertEquals(1, list.getAdapter().getItemCount());

            // A record from "add record": saved, the details list it.
            click(details.findViewById(R.id.wt_act_patient_des_add_mr));
            Activity add = open(next());
            // Saving with no fields filled in and no photos still makes a record; the screen
            // finishing shows that the save went through.
            click(add.findViewById(R.id.wt_act_add_mr_save_btn));
            waitFor(() -> add.isFinishing() ? true : null);
            // The header row plus the new record make 2 rows, so the first screen refreshes after
            // the add screen closes.
            waitFor(() -> list.getAdapter().getItemCount() == 2 ? true : null);

            // The patient's data: a one-letter name is refused on the screen, then a name and age are saved.
            click(waitFor(() -> list.findViewHolderForAdapterPosition(0)).itemView.findViewById(R.id.wt_holder_pd_head_data_btn));
            Activity data = open(next());
            EditText name = data.findViewById(R.id.wt_act_patient_data_name);
            waitFor(() -> "Bob".equals(name.getText().toString()) ? true : null);
            // A one-letter name is below the 2 to 15 range; the toast appears and the screen stays
            // open, with no server call needed.
            name.setText("B");
            click(data.findViewById(R.id.act_add_patient_data_save_btn));
            assertEquals("用户名长度必须在2-15之间", ShadowToast.getTextOfLatestToast());
            assertFalse(data.isFinishing());
            name.setText("Bobby");
            ((EditText) data.findViewById(R.id.wt_act_patient_data_age)).setText("30");
            click(data.findViewById(R.id.act_add_patient_data_save_btn));
            // The save finishing the screen, then the header showing Bobby, shows that the first
            // details screen picks up the change.
            waitFor(() -> data.isFinishing() ? true : null);
            waitFor(() -> "Bobby".contentEquals(text(list, 0, R.id.wt_holder_pd_head_name)) ? true : null);

            // Opened again, the details come from the server with their records.
            PatientDetailsActivity again = Robolectric.buildActivity(PatientDetailsActivity.class, toDetails).setup().get();
            RecyclerView list2 = again.findViewById(R.id.wt_act_patient_des_recycler);
            waitFor(() -> list2.getAdapter().getItemCount() == 2 ? true : null);
            assertTrue(text(list2, 0, R.id.wt_holder_pd_head_info).toString().contains("30岁"));

            // Deleted on one screen, the same record can't be deleted on the other: it stays there.
            deleteRecord(again, list2);
            waitFor(() -> list2.getAdapter().getItemCount() == 1 ? true : null);
            assertEquals("病例已删除", ShadowToast.getTextOfLatestToast());
            // Clearing the toast makes the next waitFor wait for a new toast, not the success
            // toast just shown.
            ShadowToast.reset();
            deleteRecord(details, list);
            waitFor(() -> ShadowToast.getTextOfLatestToast());
            // Whatever the second delete reports, it is not the success text, and the stale screen
            // keeps both rows.
            assertNotEquals("病例已删除", ShadowToast.getTextOfLatestToast());
            assertEquals(2, list.getAdapter().getItemCount());

            // Settings: blacklisted after the confirmation, the details show it and offer no message.
            click(again.findViewById(R.id.common_title_bar_image_right_btn));
            FragmentActivity settings = open(next());
            click(settings.findViewById(R.id.wt_act_patient_setting_black));
            // The blacklist switch asks for confirmation in a dialog tagged "black".
            click(dialogButton(settings, "black"));
            waitFor(() -> text(list2, 0, R.id.wt_holder_pd_head_info).toString().contains("已拉黑") ? true : null);
            // Once blacklisted, the send-message button is gone from the details.
            assertEquals(View.GONE, again.findViewById(R.id.wt_act_patient_des_send_mdg).getVisibility());
            // Switched back at once (no confirmation for a blacklisted patient).
            click(settings.findViewById(R.id.wt_act_patient_setting_black));
            // The condition is inverted: it gives true only when the header info no longer
            // contains the blacklist text.
            waitFor(() -> text(list2, 0, R.id.wt_holder_pd_head_info).toString().contains("已拉黑") ? null : true);
        }
    }

    /** The PATIENT tab's first patient row, tapped: the intent to the details. */
    static Intent detailsFromTab(MainActivity main) throws InterruptedException {
        // Opens the PATIENT tab from the bottom navigation, then waits for its letter-grouped list
        // to appear.
        main.findViewById(R.id.bottom_nav_item_patient).performClick();
        RecyclerView byLetter = waitFor(() -> main.findViewById(R.id.wt_fragment_patient_list_letter_recycler));
        // Position 1 is taken as the first patient row; tapping its root starts the details.
        click(waitFor(() -> byLetter.findViewHolderForAdapterPosition(1)).itemView.findViewById(R.id.wt_holder_all_patients_root));
        // Returns the started intent without building an activity, so callers decide when and how
        // often to open it.
        return next();
    }

    /**
     * Position 1 is the first record under the header; its delete button opens a dialog tagged
     * "del", and the dialog's done button confirms.
     */
    private static void deleteRecord(FragmentActivity screen, RecyclerView list) throws InterruptedException {
        click(waitFor(() -> list.findViewHolderForAdapterPosition(1)).itemView.findViewById(R.id.wt_holder_pd_record_delete));
        click(dialogButton(screen, "del"));
    }

    static View dialogButton(FragmentActivity screen, String tag) throws InterruptedException {
        // Waits for the dialog fragment by tag and then for its view, because the view exists only
        // after the fragment is created.
        DialogFragment dialog = waitFor(() -> (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag));
        return waitFor(() -> dialog.getView()).findViewById(R.id.common_dialog_normal_centre_done);
    }

    static CharSequence text(RecyclerView list, int position, int id) {
        // Null holders give "" instead of failing, so callers can poll a row that is not laid out
        // yet.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? "" : ((TextView) holder.itemView.findViewById(id)).getText();
    }

    static Intent next() throws InterruptedException {
        // Each call takes one intent off the application's queue of started activities, so calls
        // must match the screens started, in order.
        return waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @SuppressWarnings("unchecked")
    static <A extends Activity> A open(Intent intent) throws ClassNotFoundException {
        // The activity class comes from the intent's component name, so a caller gets whichever
        // screen the app started; the unchecked cast trusts the caller's expected type.
        Class<A> type = (Class<A>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
