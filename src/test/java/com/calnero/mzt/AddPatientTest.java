package com.calnero.mzt;

import static com.calnero.mzt.PatientDetailsTest.next;
import static com.calnero.mzt.PatientDetailsTest.open;
import static com.calnero.mzt.PatientLabelsTest.find;
import static com.calnero.mzt.PatientTabTest.click;
import static com.calnero.mzt.PatientTabTest.signIn;
import static com.calnero.mzt.PatientTabTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import backend.ClinicBackend;
import com.calnero.mzt.mvp.ui.activity.MainActivity;
import com.taltevan.common.entity.PatientBean;
import com.taltevan.working.entity.AZItemEntity;
import com.taltevan.working.mvp.ui.activity.AddPatientResActivity;
import com.taltevan.working.mvp.ui.adapter.AllPatientsAdapter;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * J42, a patient added by hand from the PATIENT tab's invite screen: the form refuses a missing
 * name, the server a phone already taken; the added patient is listed on the tab and found by search.
 */
@RunWith(RobolectricTestRunner.class)
public class AddPatientTest {

    private static final String DOCTOR = "13800000000";

    @Test
    public void addByHandThenListedAndFound() throws Exception {
        try (ClinicBackend backend = new ClinicBackend(ClinicBackend.APP_SIGN_KEY, DOCTOR, "secret123", "Dr Li").start()) {
            backend.addPatient(DOCTOR, "Bob", "13900000002", "高血压");
            MainActivity main = signIn(backend);
            main.findViewById(R.id.bottom_nav_item_patient).performClick();
            RecyclerView byLetter = waitFor(() -> main.findViewById(R.id.wt_fragment_patient_list_letter_recycler));
            waitFor(() -> byLetter.getAdapter().getItemCount() == 2 ? true : null);
            click(main.findViewById(R.id.fragment_patient_address_book_invite));
            Activity invite = open(next());
            click(invite.findViewById(R.id.wt_act_add_patient_qr_manual));
            Activity form = open(next());

            click(form.findViewById(R.id.act_add_patient_edit_add_btn));
            assertEquals("请输入患者姓名", ShadowToast.getTextOfLatestToast());
            ((EditText) form.findViewById(R.id.wt_act_add_patient_edit_name)).setText("王芳");
            click(form.findViewById(R.id.wt_act_add_patient_edit_sex_1_btn));
            ((EditText) form.findViewById(R.id.wt_act_add_patient_edit_age)).setText("40");
            EditText phone = form.findViewById(R.id.wt_act_add_patient_edit_phone);
            phone.setText("13900000002");   // Bob's
            TextView label = waitFor(() -> find(form.findViewById(R.id.wt_act_add_patient_edit_label), "高血压"));
            click((android.view.View) label.getParent().getParent().getParent());   // the tag
            click(form.findViewById(R.id.act_add_patient_edit_add_btn));
            waitFor(() -> "该手机号的患者已存在".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
            assertFalse(form.isFinishing());
            phone.setText("13900000009");
            click(form.findViewById(R.id.act_add_patient_edit_add_btn));
            waitFor(() -> form.isFinishing() ? true : null);
            Intent toResult = next();
            assertEquals(AddPatientResActivity.class.getName(), toResult.getComponent().getClassName());

            // Listed on the tab (under W) with its label, and found by the search.
            waitFor(() -> byLetter.getAdapter().getItemCount() == 4 ? true : null);
            List<String> names = new ArrayList<>();
            for (AZItemEntity<PatientBean> row : ((AllPatientsAdapter) byLetter.getAdapter()).getList()) {
                names.add(row.getValue().getUserName());
            }
            assertEquals("[B, Bob, W, 王芳]", names.toString());
            PatientBean added = ((AllPatientsAdapter) byLetter.getAdapter()).getList().get(3).getValue();
            assertEquals("高血压", added.getLabel());
            assertEquals(toResult.getStringExtra("patient_id"), added.getId());
            click(main.findViewById(R.id.wt_view_patient_search_et));
            Activity search = open(next());
            ((EditText) search.findViewById(R.id.wt_act_search_patient_edit)).setText("王");
            RecyclerView hits = search.findViewById(R.id.wt_view_psr_recycler);
            assertEquals(1, hits.getAdapter().getItemCount());
        }
    }
}
