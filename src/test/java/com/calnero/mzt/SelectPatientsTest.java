/*
 * Drives the select-patients route from the signed-in main screen, building each started activity
 * by hand from its captured intent. Both patients must be listed before the search runs. The
 * search screen's result is fed into the address book by hand, and the book's own result is then
 * checked. The search narrows its list as the text changes. The picked row must come back through
 * both screens as the same patient id and name.
 */
package com.calnero.mzt;

import static com.calnero.mzt.PatientTabTest.click;
import static com.calnero.mzt.PatientTabTest.signIn;
import static com.calnero.mzt.PatientTabTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import app.route.WorkRoutes;
import backend.ClinicBackend;
import com.calnero.mzt.mvp.ui.activity.MainActivity;
import com.taltevan.common.entity.PatientBean;
import com.taltevan.working.entity.AZItemEntity;
import com.taltevan.working.mvp.ui.activity.PatientAddressBookActivity;
import com.taltevan.working.mvp.ui.activity.SearchPatientSelectActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The patient address book behind /wt/select_patients, started for a result, searches its patients
 * (SearchPatientSelectActivity) and hands back to its caller the one picked there.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectPatientsTest {

    /**
     * The sign-in account's mobile, and also the owner of both patients added below.
     */
    private static final String DOCTOR = "13800000000";

    @Test
    @SuppressWarnings("unchecked")
    public void selectPatientsHandsBackThePatientPickedInSearch() throws Exception {
        try (ClinicBackend backend = new ClinicBackend(ClinicBackend.APP_SIGN_KEY, DOCTOR, "secret123", "Dr Li").start()) {
            // Bob's id is kept for the final check; Alice only fills the list.
            String bob = backend.addPatient(DOCTOR, "Bob", "13900000002");
            backend.addPatient(DOCTOR, "Alice", "13900000001");
            MainActivity main = signIn(backend);
            WorkRoutes.INSTANCE.openSelectPatients(main);
            ShadowActivity.IntentForResult toBook = waitFor(() -> shadowOf(main).getNextStartedActivityForResult());
            assertEquals(1, toBook.requestCode);
            PatientAddressBookActivity book = Robolectric.buildActivity(PatientAddressBookActivity.class, toBook.intent).setup().get();
            RecyclerView byLetter = book.findViewById(R.id.wt_fragment_patient_list_letter_recycler);
            // Four items: the letter headers A and B, each followed by its one patient.
            waitFor(() -> byLetter.getAdapter().getItemCount() == 4 ? true : null);   // A Alice B Bob

            click(book.findViewById(R.id.wt_act_patient_address_book_search));
            ShadowActivity.IntentForResult toSearch = waitFor(() -> shadowOf(book).getNextStartedActivityForResult());
            SearchPatientSelectActivity search = Robolectric.buildActivity(SearchPatientSelectActivity.class, toSearch.intent).setup().get();
            EditText edit = search.findViewById(R.id.wt_act_search_patient_edit);
            RecyclerView hits = search.findViewById(R.id.act_view_patient_search_result_recycler);
            edit.setText("Carol");   // nobody matches: nothing to pick
            assertEquals(0, hits.getAdapter().getItemCount());
            // This prefix of both patients' mobiles matches two hits, so the search also matches
            // by phone, not only by name.
            edit.setText("1390000000");
            assertEquals(2, hits.getAdapter().getItemCount());
            // "Bo" matches Bob only, leaving one row at position 0 to tap.
            edit.setText("Bo");
            assertEquals(1, hits.getAdapter().getItemCount());
            // The list must be measured and laid out, or findViewHolderForAdapterPosition returns
            // null and the click below has no view.
            hits.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            hits.layout(0, 0, 1080, 1920);
            click(hits.findViewHolderForAdapterPosition(0).itemView);
            assertTrue(search.isFinishing());

            // The search screen's result is not delivered to the book on its own, so it is passed
            // into the book's result handling here.
            shadowOf(book).receiveResult(toSearch.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
            assertTrue(book.isFinishing());
            assertEquals(1110, shadowOf(book).getResultCode());
            // The "data" extra holds an AZItemEntity that wraps the chosen PatientBean; the cast
            // is unchecked, hence the suppression above.
            PatientBean picked = ((AZItemEntity<PatientBean>) shadowOf(book).getResultIntent().getSerializableExtra("data")).getValue();
            assertEquals(bob, picked.getId());
            assertEquals("Bob", picked.getUserName());
        }
    }
}
