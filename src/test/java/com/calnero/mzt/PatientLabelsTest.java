/*
 * Runs the labels screen reached from a patient's details against a local ClinicBackend. Two
 * patients seed two clinic labels. The test checks the count, creates a label (refused when blank,
 * then refused by the server the second time), and deletes one label in edit mode. It then toggles
 * two labels for Bob and hands the screen's result back to the details by hand. A second details
 * screen and labels screen, built from the same intent, show that the server kept Bob's new label
 * and that the clinic lost the deleted one. The labels are found in the flow layout by a recursive
 * search on the name view's id and text.
 */
package com.calnero.mzt;

import static com.calnero.mzt.PatientDetailsTest.detailsFromTab;
import static com.calnero.mzt.PatientDetailsTest.text;
import static com.calnero.mzt.PatientTabTest.click;
import static com.calnero.mzt.PatientTabTest.signIn;
import static com.calnero.mzt.PatientTabTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import backend.ClinicBackend;
import com.taltevan.working.mvp.ui.activity.MarkGroupActivity;
import com.taltevan.working.mvp.ui.activity.PatientDetailsActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Labels from a patient's details: the clinic's labels with the patient's picked, a label
 * created (not blank, not twice), one deleted for the clinic, one attached and one detached.
 */
@RunWith(RobolectricTestRunner.class)
public class PatientLabelsTest {

    /**
     * The doctor's phone is the backend account and the owner of both patients.
     */
    private static final String DOCTOR = "13800000000";

    /**
     * Label steps depend on each other: the count after creation, the deletion and the pick all
     * build on the state before them.
     */
    @Test
    public void createDeleteAttachDetach() throws Exception {
        try (ClinicBackend backend = new ClinicBackend(ClinicBackend.APP_SIGN_KEY, DOCTOR, "secret123", "Dr Li").start()) {
            backend.addPatient(DOCTOR, "Bob", "13900000002", "高血压");
            // Carl exists only to give the clinic a second label, so the screen starts at 2
            // labels.
            backend.addPatient(DOCTOR, "Carl", "13900000003", "糖尿病");
            Intent toDetails = detailsFromTab(signIn(backend));
            PatientDetailsActivity details = Robolectric.buildActivity(PatientDetailsActivity.class, toDetails).setup().get();
            RecyclerView list = details.findViewById(R.id.wt_act_patient_des_recycler);
            // The header's labels text shows Bob's single label before the labels screen opens.
            waitFor(() -> "高血压".contentEquals(text(list, 0, R.id.wt_holder_pd_head_labels)) ? true : null);
            click(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.wt_holder_pd_head_labels_btn));
            // The labels screen is started for a result, so its intent comes from the details
            // activity's shadow, not from the application queue.
            ShadowActivity.IntentForResult toLabels = waitFor(() -> shadowOf(details).getNextStartedActivityForResult());
            MarkGroupActivity labels = Robolectric.buildActivity(MarkGroupActivity.class, toLabels.intent).setup().get();
            TextView count = labels.findViewById(R.id.wt_act_mark_group_title_num);
            waitFor(() -> "共2个标签".contentEquals(count.getText()) ? true : null);

            // Create: a blank name is refused on the screen, a new one is made, the same one again by the server.
            EditText newLabel = labels.findViewById(R.id.wt_act_mark_group_new_label);
            // With the field empty, the screen refuses with a toast and sends no request.
            click(labels.findViewById(R.id.wt_act_mark_group_create_label));
            assertEquals("请输入标签名称", ShadowToast.getTextOfLatestToast());
            newLabel.setText("随访");
            click(labels.findViewById(R.id.wt_act_mark_group_create_label));
            // A new label raises the count from 2 to 3.
            waitFor(() -> "共3个标签".contentEquals(count.getText()) ? true : null);
            newLabel.setText("随访");
            // The same name again is refused by the server, and the count stays at 3.
            click(labels.findViewById(R.id.wt_act_mark_group_create_label));
            waitFor(() -> "标签已存在".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
            assertEquals("共3个标签", count.getText().toString());

            // Edit mode: 糖尿病 deleted for the clinic once "完成" saves the list.
            View menu = labels.findViewById(R.id.common_title_bar_text_menu);
            click(menu);
            // The delete X sits in the item that is two parents above the name view, so it is
            // found from there.
            click(((View) tag(labels, "糖尿病").getParent().getParent()).findViewById(R.id.wt_holder_mark_group_item_x));
            click(menu);
            waitFor(() -> "标签保存成功".equals(ShadowToast.getTextOfLatestToast()) ? true : null);

            // Attach 随访, detach 高血压; back hands the pick to the details, which save it for the patient.
            click(tag(labels, "随访"));
            click(tag(labels, "高血压"));
            labels.onBackPressed();
            waitFor(() -> labels.isFinishing() ? true : null);
            // The labels screen's result code and intent are delivered to the details screen by
            // hand, as its result for the original request.
            shadowOf(details).receiveResult(toLabels.intent, shadowOf(labels).getResultCode(), shadowOf(labels).getResultIntent());
            // After the result, the header shows only 随访, so the details saved the new pick.
            waitFor(() -> "随访".contentEquals(text(list, 0, R.id.wt_holder_pd_head_labels)) ? true : null);

            // Opened again, the labels come from the server: Bob carries 随访, and 糖尿病 is gone.
            PatientDetailsActivity again = Robolectric.buildActivity(PatientDetailsActivity.class, toDetails).setup().get();
            RecyclerView list2 = again.findViewById(R.id.wt_act_patient_des_recycler);
            waitFor(() -> "随访".contentEquals(text(list2, 0, R.id.wt_holder_pd_head_labels)) ? true : null);
            click(list2.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.wt_holder_pd_head_labels_btn));
            MarkGroupActivity labels2 = Robolectric.buildActivity(MarkGroupActivity.class,
                    waitFor(() -> shadowOf(again).getNextStartedActivityForResult()).intent).setup().get();
            TextView count2 = labels2.findViewById(R.id.wt_act_mark_group_title_num);
            // Still 2 labels: 2 at the start, plus 1 created, minus 1 deleted.
            waitFor(() -> "共2个标签".contentEquals(count2.getText()) ? true : null);
            // The deleted label is gone from the clinic's list, not just unpicked.
            assertNull(find(labels2.findViewById(R.id.wt_act_mark_group_flow_layout), "糖尿病"));
        }
    }

    private static TextView tag(MarkGroupActivity screen, String name) throws InterruptedException {
        // Polls until the named label's view appears in the flow layout.
        return waitFor(() -> find(screen.findViewById(R.id.wt_act_mark_group_flow_layout), name));
    }

    /** The label name view showing this text under the group, or null. */
    static TextView find(View view, String name) {
        // Matches only the label name view, by id and exact text; other TextViews with the same
        // text are skipped.
        if (view.getId() == R.id.wt_holder_mark_group_item_name && name.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            // Depth-first in child order, so the first match found is returned.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), name);
                if (found != null) return found;
            }
        }
        // Null when no view under the group shows this name.
        return null;
    }
}
