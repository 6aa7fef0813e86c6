/*
 * Seeds three check records of two products, one of them dated in 2020, then signs in and opens
 * the report tab's filter popup. It checks the product tags, then that an end date earlier than
 * the start date is refused, then narrows to thyroid over the last month, and finally resets. The
 * record list is found once on the ViewPager and polled after each step, since each query changes
 * what the server returns.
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

import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import backend.ClinicBackend;
import com.calnero.mzt.entity.CheckRecordBean;
import com.calnero.mzt.mvp.ui.activity.MainActivity;
import com.calnero.mzt.mvp.ui.adapter.DiagnoseRecordAdapter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The report tab's filter: the popup lists the checked products; an end date before the start date is refused
 * and cleared; a product and the last month narrow the check records on the server; reset lists them all again.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportFilterTest {

    private static final String DOCTOR = "13800000000";

    @Test
    public void filterByProductAndTimeThenReset() throws Exception {
        try (ClinicBackend backend = new ClinicBackend(ClinicBackend.APP_SIGN_KEY, DOCTOR, "secret123", "Dr Li").start()) {
            String wang = backend.addPatient(DOCTOR, "王芳", "13900000001");
            String zhao = backend.addPatient(DOCTOR, "赵磊", "13900000002");
            // Dating Wang's thyroid check in 2020 puts it outside the last month. Zhao's two
            // records keep the time the backend gives them, and a later assertion shows the
            // last-month filter keeps his thyroid one.
            backend.setCheckTime(backend.addCheckRecord(DOCTOR, wang, "甲状腺", 1000), "2020-03-01 09:00:00");
            backend.addCheckRecord(DOCTOR, zhao, "肝胆", 1000);
            backend.addCheckRecord(DOCTOR, zhao, "甲状腺", 1000);

            MainActivity main = signIn(backend);
            main.findViewById(R.id.bottom_nav_item_report).performClick();
            RecyclerView records = recordList(main.findViewById(R.id.fragment_main_report_pager));
            waitFor(() -> products(records).size() == 3 ? true : null);

            click(main.findViewById(R.id.fragment_main_report_filter));
            PopupWindow popup = waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
            View content = popup.getContentView();
            ViewGroup tags = content.findViewById(R.id.act_check_record_part_flow_label);
            // Three records give only two tags, because each product appears once; Zhao's second
            // thyroid check adds no tag.
            assertEquals(Arrays.asList("甲状腺", "肝胆"), texts(tags));

            // An end date (today) before the start date (a year on) is refused and cleared.
            TextView start = content.findViewById(R.id.tv_start_time);
            TextView end = content.findViewById(R.id.tv_end_time);
            // End is set first at the picker's current year and start one year later. For a picker
            // opening at year Y the range runs from Y+1 to Y, so the query must refuse it.
            pickDate(end, 0);
            pickDate(start, 1);
            assertTrue(popup.isShowing());
            content.findViewById(R.id.act_check_record_query).performClick();
            assertEquals("结束时间必须等于或者大于开始时间", ShadowToast.getTextOfLatestToast());
            // The refused end date is emptied while the popup stays open, so the same popup is
            // used for the next step.
            assertEquals("", end.getText().toString());
            assertTrue(popup.isShowing());

            // Thyroid checks of the last month: the one of 2020 is left out.
            tags.getChildAt(0).performClick();
            content.findViewById(R.id.tv_time_one_month).performClick();
            content.findViewById(R.id.act_check_record_query).performClick();
            assertFalse(popup.isShowing());
            // Of the two thyroid records only Zhao's recent one is left, which the patient name
            // confirms.
            waitFor(() -> products(records).equals(Arrays.asList("甲状腺")) ? true : null);
            assertEquals("赵磊", adapter(records).getData().get(0).getPatientName());

            click(main.findViewById(R.id.fragment_main_report_filter));
            // The filter shows a fresh popup window, so the wait is for one other than the first,
            // which is already closed; taking the latest at once could return that closed one.
            PopupWindow again = waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != popup
                    ? shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() : null);
            again.getContentView().findViewById(R.id.act_check_record_reset).performClick();
            // Reset alone, with no query, brings back all three records.
            waitFor(() -> products(records).size() == 3 ? true : null);
        }
    }

    /** Taps the date field, turns the picker's year on by years and confirms. */
    private static void pickDate(TextView field, int years) throws InterruptedException {
        field.performClick();
        idle();
        // The date dialog is the latest one, and the root view of its finish button is the whole
        // dialog, which holds the wheels.
        View picker = ShadowDialog.getLatestDialog().findViewById(R.id.tv_finish).getRootView();
        // The first NumberPicker found depth first is taken as the year wheel.
        NumberPicker year = firstWheel(picker);
        year.setValue(year.getValue() + years);
        picker.findViewById(R.id.tv_finish).performClick();
        idle();
    }

    /**
     * Depth-first search for a NumberPicker. A child that holds none yields null and the loop
     * moves on to its sibling; null comes back only when the whole tree has none.
     */
    private static NumberPicker firstWheel(View view) {
        if (view instanceof NumberPicker) return (NumberPicker) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                NumberPicker found = firstWheel(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static List<String> texts(ViewGroup tags) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < tags.getChildCount(); i++) {
            View tag = tags.getChildAt(i);
            // A tag is either the TextView itself or a group whose first child is the TextView.
            TextView text = tag instanceof TextView ? (TextView) tag : (TextView) ((ViewGroup) tag).getChildAt(0);
            out.add(text.getText().toString());
        }
        return out;
    }

    private static RecyclerView recordList(ViewPager pager) throws InterruptedException {
        return waitFor(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                RecyclerView list = pager.getChildAt(i).findViewById(R.id.fragment_diagnose_record_list);
                // The pager's children are not kept in page order, so the check-record page is
                // picked by its adapter's type "1". A list that has no adapter yet is skipped and
                // the wait goes on.
                if (list != null && list.getAdapter() != null && adapter(list).getMType().equals("1")) return list;
            }
            return null;
        });
    }

    private static DiagnoseRecordAdapter adapter(RecyclerView list) {
        return (DiagnoseRecordAdapter) list.getAdapter();
    }

    private static List<String> products(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (CheckRecordBean bean : adapter(list).getData()) out.add(bean.getProductName());
        return out;
    }
}
