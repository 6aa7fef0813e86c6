/*
 * Opens the assistant message screen twice from the home tab: first with no consultations, then
 * after three are added to the backend. The first pass waits for the empty view. The second waits
 * for three rows and lays the list out at a fixed size so every holder exists. It then checks each
 * row's text in the order added, and waits until the backend's unread count drops to zero.
 */
package com.calnero.mzt;

import static com.calnero.mzt.MallManagementTest.fromHome;
import static com.calnero.mzt.PatientTabTest.signIn;
import static com.calnero.mzt.PatientTabTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import backend.ClinicBackend;
import com.calnero.mzt.mvp.ui.activity.MainActivity;
import com.taltevan.working.mvp.ui.activity.MZTAssistantActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * From the home tab's assistant entry: no messages shows the empty view; the assistant's messages are listed
 * in order and opening them marks them read.
 */
@RunWith(RobolectricTestRunner.class)
public class AssistantMessagesTest {

    private static final String DOCTOR = "13800000000";

    @Test
    public void assistantMessagesListedAndRead() throws Exception {
        try (ClinicBackend backend = new ClinicBackend(ClinicBackend.APP_SIGN_KEY, DOCTOR, "secret123", "Dr Li").start()) {
            MainActivity main = signIn(backend);
            MZTAssistantActivity none = Robolectric.buildActivity(MZTAssistantActivity.class, fromHome(main, "助手消息")).setup().get();
            View empty = none.findViewById(R.id.wt_act_mzt_assistant_result_null);
            waitFor(() -> empty.getVisibility() == View.VISIBLE ? true : null);

            backend.addConsultation(DOCTOR, "报告什么时候出？");
            backend.addConsultation(DOCTOR, "明天可以复查吗");
            backend.addConsultation(DOCTOR, "谢谢医生");
            // Each consultation adds one unread assistant message for the doctor, so there are 3.
            assertEquals(3, backend.messages().assistantUnread(DOCTOR));

            // A fresh screen is built so it loads the new messages; the first screen was built
            // before they existed.
            MZTAssistantActivity screen = Robolectric.buildActivity(MZTAssistantActivity.class, fromHome(main, "助手消息")).setup().get();
            RecyclerView rows = screen.findViewById(R.id.wt_act_mzt_assistant_recycler);
            waitFor(() -> rows.getAdapter().getItemCount() == 3 ? true : null);
            assertEquals(View.GONE, screen.findViewById(R.id.wt_act_mzt_assistant_result_null).getVisibility());
            // The list is measured and laid out by hand at 1080 by 1920 so the holders for all
            // three positions are bound before they are looked up.
            rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 1080, 1920);
            String[] texts = {"报告什么时候出？", "明天可以复查吗", "谢谢医生"};
            for (int i = 0; i < texts.length; i++) {
                TextView content = rows.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.wt_holder_mzt_assistant_content);
                assertEquals(texts[i], content.getText().toString());
            }
            // The read mark reaches the backend after the list loads, so the unread count is
            // polled until it is 0.
            waitFor(() -> backend.messages().assistantUnread(DOCTOR) == 0 ? true : null);
        }
    }
}
