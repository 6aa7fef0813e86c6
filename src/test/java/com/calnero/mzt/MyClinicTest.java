/*
 * Signs in to a local clinic backend that already holds two appointments, then opens my clinic
 * from the home tab and checks its rows. It then switches one service off and reads the saved
 * value back from the backend, and finally opens the appointment list. Every row is read through
 * text(), which needs the row's view holder to be bound first, so rows past the screen are
 * scrolled to and waited on before being read.
 */
package com.calnero.mzt;

import static com.calnero.mzt.MallManagementTest.fromHome;
import static com.calnero.mzt.PatientDetailsTest.open;
import static com.calnero.mzt.PatientTabTest.click;
import static com.calnero.mzt.PatientTabTest.signIn;
import static com.calnero.mzt.PatientTabTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import backend.ClinicBackend;
import com.calnero.mzt.mvp.ui.activity.MainActivity;
import com.taltevan.working.mvp.ui.activity.AppointmentListActivity;
import com.taltevan.working.mvp.ui.activity.MyClinicActivity;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * My clinic and its appointments from the home tab: the clinic's card, how complete it is and what is missing, its
 * services with their switches (one switched off and saved); the appointments patients booked, newest first.
 */
@RunWith(RobolectricTestRunner.class)
public class MyClinicTest {

    static final String DOCTOR = "13800000000";

    @Test
    public void clinicCardServicesAndAppointments() throws Exception {
        try (ClinicBackend backend = new ClinicBackend(ClinicBackend.APP_SIGN_KEY, DOCTOR, "secret123", "Dr Li").start()) {
            // This appointment has a remark; the next one has null, and its row later hides the
            // remark line.
            backend.clinicPages().addAppointment(DOCTOR, "王芳", "13911112222", "2026-12-20 上午", "复诊");
            backend.clinicPages().addAppointment(DOCTOR, "赵强", "13933334444", "2026-12-21 下午", null);

            MainActivity main = signIn(backend);
            MyClinicActivity clinic = open(fromHome(main, "我的诊所"));
            RecyclerView rows = clinic.findViewById(R.id.wt_act_my_clinic_recycler);
            // Seven rows are waited for: the card at 0, the completeness row at 1, and four
            // service rows at 3 to 6.
            waitFor(() -> rows.getAdapter().getItemCount() == 7 ? true : null);
            assertEquals("Dr Li的诊所", text(rows, 0, R.id.wt_holder_my_clinic_info_name));
            assertEquals("诊所资料完善度 60%", text(rows, 1, R.id.wt_holder_my_clinic_rate_value));
            assertEquals("请完善诊所头像、诊所地址", text(rows, 1, R.id.wt_holder_my_clinic_rate_tips));
            List<String> services = new ArrayList<>();
            for (int i = 3; i < 7; i++) {
                // A row is bound only once it has been laid out; until then
                // findViewHolderForAdapterPosition returns null, so each row is scrolled to and
                // waited on.
                rows.scrollToPosition(i);
                int at = i;
                waitFor(() -> rows.findViewHolderForAdapterPosition(at));
                services.add(text(rows, i, R.id.wt_holder_my_clinic_menu_title));
            }
            assertEquals(List.of("话题讨论", "在线预约", "健康咨询", "服务商城"), services);

            // Row 6 is the fourth service, 服务商城; its switch is tapped, and the backend then holds
            // 0 for it while 在线预约 stays at 1.
            click(rows.findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.wt_holder_my_clinic_menu_switch));
            waitFor(() -> backend.clinicPages().service(DOCTOR, "服务商城") == 0 ? true : null);
            assertEquals(1, backend.clinicPages().service(DOCTOR, "在线预约"));

            AppointmentListActivity appointments = open(fromHome(main, "预约列表"));
            RecyclerView list = appointments.findViewById(R.id.wt_act_appointment_list_recycler);
            // The wait also needs row 1 to be bound, because text() is read at both positions; the
            // later-added 赵强 comes first.
            waitFor(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null ? true : null);
            assertEquals("赵强", text(list, 0, R.id.wt_item_appointment_name));
            assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.wt_item_appointment_remark).getVisibility());
            assertEquals("预约时间：2026-12-20 上午", text(list, 1, R.id.wt_item_appointment_time));
            assertEquals("备注：复诊", text(list, 1, R.id.wt_item_appointment_remark));
        }
    }

    /**
     * This assumes the row at position is bound; for an unbound row the holder is null and the
     * call throws.
     */
    private static String text(RecyclerView rows, int position, int id) {
        return ((TextView) rows.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }
}
