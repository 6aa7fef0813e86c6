/*
 * Runs one patient-tab scenario and also holds the static helpers that other tests import: signIn,
 * click, waitFor and idle. The helpers move the main looper forward by hand and sleep in real time
 * between polls, so work on background threads, such as HTTP calls to ClinicBackend, can finish
 * and post back. signIn needs a started backend, because it points the app's base URL at it before
 * the login screen is built. Every wait is capped at 60 s of wall-clock time.
 */
package com.calnero.mzt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import backend.ClinicBackend;
import com.calnero.mzt.mvp.ui.activity.LoginActivityNew;
import com.calnero.mzt.mvp.ui.activity.MainActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.taltevan.base.BaseConfig;
import com.taltevan.common.entity.PatientBean;
import com.taltevan.common.entity.UserBean;
import com.taltevan.working.entity.AZItemEntity;
import com.taltevan.working.mvp.ui.activity.AddPatientActivity;
import com.taltevan.working.mvp.ui.activity.PatientDetailsActivity;
import com.taltevan.working.mvp.ui.activity.SearchPatientActivity;
import com.taltevan.working.mvp.ui.adapter.AllPatientsAdapter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The patient tab: the clinic's patients from the server by first letter and by label; the search bar opens
 * the search only once there are patients, and the search finds them by text and by label; a row opens the
 * patient's details and "邀请患者" the add-patient QR screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PatientTabTest {

    /**
     * Must equal the phone that signIn types, since the backend is created for this account.
     */
    private static final String DOCTOR = "13800000000";

    @Test
    public void patientsByLetterAndLabelSearchAndEntries() throws Exception {
        try (ClinicBackend backend = new ClinicBackend(ClinicBackend.APP_SIGN_KEY, DOCTOR, "secret123", "Dr Li").start()) {
            MainActivity main = signIn(backend);
            main.findViewById(R.id.bottom_nav_item_patient).performClick();
            TextView title = main.findViewById(R.id.fragment_patient_address_book_title);
            // The count is 0 here because no patient has been added yet.
            waitFor(() -> "患者(0)".contentEquals(title.getText()) ? true : null);
            click(main.findViewById(R.id.wt_view_patient_search_et));   // no patients: nothing to search
            // With no patients the search bar starts nothing, so the application's next started
            // intent is null.
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

            // The patients are added after the tab has loaded, which is why both lists are told to
            // refresh below.
            backend.addPatient(DOCTOR, "Bob", "13900000002", "高血压", "糖尿病");
            backend.addPatient(DOCTOR, "张伟", "13900000003", "糖尿病");
            backend.addPatient(DOCTOR, "Alice", "13900000001", "高血压");
            backend.addPatient(DOCTOR, "Andy", "13900000004");
            ((SmartRefreshLayout) main.findViewById(R.id.wt_fragment_patient_list_letter_refresh)).autoRefresh();
            ((SmartRefreshLayout) main.findViewById(R.id.wt_fragment_patient_list_label_refresh)).autoRefresh();
            waitFor(() -> "患者(4)".contentEquals(title.getText()) ? true : null);
            // The letter list puts the headers A, B and Z before their patients, and 张伟 falls
            // under Z.
            assertEquals(Arrays.asList("A", "Alice", "Andy", "B", "Bob", "Z", "张伟"),
                    rows(main.findViewById(R.id.wt_fragment_patient_list_letter_recycler)));
            RecyclerView byLabel = main.findViewById(R.id.wt_fragment_patient_list_label_recycler);
            // 6 rows are the two label headers plus Bob twice (he has both labels), Alice and 张伟;
            // Andy has no label and does not appear.
            waitFor(() -> byLabel.getAdapter().getItemCount() == 6 ? true : null);
            // Within each label the patients appear in the order they were added: Bob before
            // Alice.
            assertEquals(Arrays.asList("高血压 (2)", "Bob", "Alice", "糖尿病 (2)", "Bob", "张伟"), rows(byLabel));

            // Search: by text, blank text shows the labels again, by label.
            click(main.findViewById(R.id.wt_view_patient_search_et));
            Intent toSearch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(SearchPatientActivity.class.getName(), toSearch.getComponent().getClassName());
            SearchPatientActivity search = Robolectric.buildActivity(SearchPatientActivity.class, toSearch).setup().get();
            ViewGroup labels = search.findViewById(R.id.wt_view_search_patient_history_labels);
            waitFor(() -> labels.getChildCount() == 2 ? true : null);
            // A chip reads "高血压(2)" with no space, while the label list's header reads "高血压 (2)".
            assertEquals("高血压(2)", ((TextView) labels.getChildAt(0).findViewById(R.id.wt_holder_search_label_name)).getText().toString());
            EditText edit = search.findViewById(R.id.wt_act_search_patient_edit);
            View history = search.findViewById(R.id.wt_act_search_patient_history);
            View results = search.findViewById(R.id.wt_act_search_patient_result_view);
            RecyclerView hits = search.findViewById(R.id.wt_view_psr_recycler);
            edit.setText("Bo");
            assertEquals(1, hits.getAdapter().getItemCount());
            // A text search shows the results view and hides the history with its labels.
            assertTrue(results.getVisibility() == View.VISIBLE && history.getVisibility() == View.GONE);
            edit.setText("  ");
            assertEquals(0, hits.getAdapter().getItemCount());
            // Text that is only spaces counts as empty: no hits, and the history comes back.
            assertTrue(results.getVisibility() == View.GONE && history.getVisibility() == View.VISIBLE);
            click(labels.getChildAt(1));   // 糖尿病
            // The label 糖尿病 gives Bob and 张伟.
            assertEquals(2, hits.getAdapter().getItemCount());
            assertEquals(View.VISIBLE, results.getVisibility());

            // A row opens the patient's details.
            RecyclerView byLetter = main.findViewById(R.id.wt_fragment_patient_list_letter_recycler);
            // Position 1 is Alice's row; the tap goes to the root view inside the holder, not to
            // itemView.
            click(waitFor(() -> byLetter.findViewHolderForAdapterPosition(1)).itemView.findViewById(R.id.wt_holder_all_patients_root));
            Intent toDetails = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(PatientDetailsActivity.class.getName(), toDetails.getComponent().getClassName());

            // Invite: the add-patient screen for the signed-in doctor, with the clinic's QR code.
            click(main.findViewById(R.id.fragment_patient_address_book_invite));
            Intent toAdd = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(AddPatientActivity.class.getName(), toAdd.getComponent().getClassName());
            // The "user" extra carries the signed-in doctor as a UserBean.
            assertEquals(DOCTOR, ((UserBean) toAdd.getSerializableExtra("user")).getMobile());
            AddPatientActivity add = Robolectric.buildActivity(AddPatientActivity.class, toAdd).setup().get();
            android.widget.ImageView qr = add.findViewById(R.id.wt_act_add_patient_qr_image);
            // The QR image arrives later, so the test polls until the drawable is non-null.
            waitFor(() -> qr.getDrawable());
        }
    }

    /** The names of the rows of an address-book list (a title row shows its heading). */
    private static List<String> rows(RecyclerView list) {
        // The helper casts to AllPatientsAdapter and reads its backing list rather than the views,
        // so rows that are off screen are included.
        List<String> names = new ArrayList<>();
        for (AZItemEntity<PatientBean> row : ((AllPatientsAdapter) list.getAdapter()).getList()) {
            names.add(row.getValue().getUserName());
        }
        return names;
    }

    static MainActivity signIn(ClinicBackend backend) throws InterruptedException {
        // The base URL must be set before the login activity is built so that its requests reach
        // this backend.
        BaseConfig.setBaseUrl(backend.baseUrl());
        LoginActivityNew login = Robolectric.buildActivity(LoginActivityNew.class).setup().get();
        ((EditText) login.findViewById(R.id.login_phone)).setText(DOCTOR);
        ((EditText) login.findViewById(R.id.login_password)).setText("secret123");
        ((CheckBox) login.findViewById(R.id.login_agree)).setChecked(true);
        login.findViewById(R.id.login_btn).performClick();
        // The test waits for the login round trip, which ends when login starts MainActivity; that
        // intent builds the returned activity.
        Intent toMain = waitFor(() -> shadowOf(login).getNextStartedActivity());
        return Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
    }

    /** A tap, spaced past the app's 800 ms double-tap guard. */
    static void click(View view) throws InterruptedException {
        // Real time and the looper's clock both move 850 ms, a 50 ms margin over the guard,
        // whichever of the two clocks the guard reads.
        Thread.sleep(850);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(850));
        view.performClick();
        // Running the looper after the tap lets the work the click posted take place before the
        // caller checks anything.
        idle();
    }

    static <T> T waitFor(Supplier<T> poll) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        T value;
        // The poll runs at least once, and a null result means not ready yet. Conditions are
        // therefore written as cond ? true : null, because a false would be non-null and would end
        // the wait.
        while ((value = poll.get()) == null && System.currentTimeMillis() < end) {
            idle();
        }
        // Fails with "timed out" when the 60 s pass without a non-null value.
        assertFalse("timed out", value == null);
        return value;
    }

    static void idle() throws InterruptedException {
        // The looper's clock moves 50 ms so that due main-thread tasks run, and the 20 ms real
        // sleep lets background threads move on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Thread.sleep(20);
    }
}
