/*
 * Seeds two patients with four check records, two of them with reports, then signs in and works
 * through the report tab's two pages. The first page lists the records newest first and urges only
 * the overdue one. The second page lists the reports, and opening one's details clears its unread
 * mark in the list. Pages are found by adapter type and rows are polled through row(), because the
 * pager and the lists lay out only after the server answers; ReportPdfTest also uses pageList and
 * row.
 */
package com.calnero.mzt;

import static com.calnero.mzt.PatientTabTest.click;
import static com.calnero.mzt.PatientTabTest.idle;
import static com.calnero.mzt.PatientTabTest.signIn;
import static com.calnero.mzt.PatientTabTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import backend.ClinicBackend;
import com.calnero.mzt.entity.CheckRecordBean;
import com.calnero.mzt.mvp.ui.activity.MainActivity;
import com.calnero.mzt.mvp.ui.activity.ReportDateilsActivity;
import com.calnero.mzt.mvp.ui.adapter.DiagnoseRecordAdapter;
import com.google.android.material.tabs.TabLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The report tab: the doctor's check records and, on the second page, the reports, from the server. Only an
 * overdue record can be urged; a report opens its details, which mark it read in the list.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportTabTest {

    private static final String DOCTOR = "13800000000";

    @Test
    public void recordsReportsUrgeAndReportDetails() throws Exception {
        try (ClinicBackend backend = new ClinicBackend(ClinicBackend.APP_SIGN_KEY, DOCTOR, "secret123", "Dr Li").start()) {
            // This is one year from now in seconds, passed as the last argument of addCheckRecord
            // for the waiting record. The others get 1000 in the same unit, long past, and below,
            // the waiting row shows "剩余" while a past one shows "已超时".
            long future = System.currentTimeMillis() / 1000 + 365L * 24 * 3600;
            String wang = backend.addPatient(DOCTOR, "王芳", "13900000001");
            String zhao = backend.addPatient(DOCTOR, "赵磊", "13900000002");
            backend.addReport(backend.addCheckRecord(DOCTOR, wang, "肝胆", 1000), 3, "");
            // The Java literal holds a backslash and an n, and the reports page shows the advice
            // with a line break between the two parts.
            int thyroid = backend.addReport(backend.addCheckRecord(DOCTOR, zhao, "甲状腺", 1000), 1, "低风险\\n半年复查");
            String waiting = backend.addCheckRecord(DOCTOR, zhao, "乳腺", future);
            String overdue = backend.addCheckRecord(DOCTOR, wang, "甲状腺", 1000);

            MainActivity main = signIn(backend);
            main.findViewById(R.id.bottom_nav_item_report).performClick();
            ViewPager pager = main.findViewById(R.id.fragment_main_report_pager);
            RecyclerView records = pageList(pager, 0);
            waitFor(() -> adapter(records).getData().size() == 4 ? true : null);
            // Newest first, the order is overdue, waiting, Zhao's thyroid and then Wang's liver,
            // so the two without reports come first.
            assertEquals(Arrays.asList("待诊断", "待诊断", "已诊断", "已诊断"), statuses(records));   // newest first
            // The mobile keeps its first three and last four digits: 13900000002 shows as
            // 139****0002.
            assertEquals("139****0002", adapter(records).getData().get(1).getPatientMobile());

            // The state of a record within its deadline does not urge; an overdue one does.
            TextView waitingState = row(records, 1).findViewById(R.id.tv_report_state);
            // Row 1 is the waiting record, whose deadline is a year away.
            assertTrue(waitingState.getText().toString().startsWith("剩余"));
            click(waitingState);
            // Tapping a record within its deadline leaves it not urgent on the server.
            assertFalse(backend.isUrgent(waiting));
            TextView overdueState = row(records, 0).findViewById(R.id.tv_report_state);
            assertEquals("已超时 催报告", overdueState.getText().toString());
            click(overdueState);
            // The list's own bean turns urgent before the server is checked, and idling afterwards
            // lets the row rebind with its new text.
            waitFor(() -> adapter(records).getData().get(0).isUrgent() ? true : null);
            assertTrue(backend.isUrgent(overdue));
            idle();
            assertEquals("已超时 联系客服", ((TextView) row(records, 0).findViewById(R.id.tv_report_state)).getText().toString());

            // Reports: the diagnosed records, unread; one opens its details, which mark it read.
            ((TabLayout) main.findViewById(R.id.fragment_main_report_tabs)).getTabAt(1).select();
            RecyclerView reports = pageList(pager, 1);
            waitFor(() -> adapter(reports).getData().size() == 2 ? true : null);
            View first = row(reports, 0);
            assertEquals("甲状腺", ((TextView) first.findViewById(R.id.tvPatientParts)).getText().toString());
            assertEquals("低风险\n半年复查", ((TextView) first.findViewById(R.id.tvDiseaseAdvice)).getText().toString());
            // The new-report badge shows that the report is unread.
            assertEquals(View.VISIBLE, first.findViewById(R.id.llNewReport).getVisibility());
            click(first.findViewById(R.id.root_report_diagnosed));
            Intent toDetails = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(ReportDateilsActivity.class.getName(), toDetails.getComponent().getClassName());
            // The intent carries the id that addReport returned.
            assertEquals(thyroid, toDetails.getIntExtra("reportId", 0));
            ReportDateilsActivity details = Robolectric.buildActivity(ReportDateilsActivity.class, toDetails).setup().get();
            TextView name = details.findViewById(R.id.act_report_details_name);
            waitFor(() -> "甲状腺".contentEquals(name.getText()) ? true : null);
            idle();
            // Idling after the details load lets the list rebind, and after that the badge is no
            // longer shown.
            assertFalse(row(reports, 0).findViewById(R.id.llNewReport).isShown());
        }
    }

    /**
     * Page p is the list whose adapter type is p + 1 as a string, so page 0 gives "1" for records
     * and page 1 gives "2" for reports. The pager's children are searched because their order need
     * not match the pages.
     */
    static RecyclerView pageList(ViewPager pager, int page) throws InterruptedException {
        return waitFor(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                View child = pager.getChildAt(i);
                RecyclerView list = child.findViewById(R.id.fragment_diagnose_record_list);
                DiagnoseRecordAdapter adapter = list == null ? null : (DiagnoseRecordAdapter) list.getAdapter();
                if (adapter != null && adapter.getMType().equals(String.valueOf(page + 1))) return list;
            }
            return null;
        });
    }

    private static DiagnoseRecordAdapter adapter(RecyclerView list) {
        return (DiagnoseRecordAdapter) list.getAdapter();
    }

    /** The row shown at this position, once the list has laid it out. */
    static View row(RecyclerView list, int position) throws InterruptedException {
        return waitFor(() -> {
            // A holder is null until the list has laid that position out, so the wait goes on
            // until it exists.
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            return holder == null ? null : holder.itemView;
        });
    }

    private static List<String> statuses(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (CheckRecordBean bean : adapter(list).getData()) out.add(bean.getStatus());
        return out;
    }
}
