package com.calnero.mzt;

import static com.calnero.mzt.MallManagementTest.fromHome;
import static com.calnero.mzt.PatientDetailsTest.open;
import static com.calnero.mzt.PatientTabTest.click;
import static com.calnero.mzt.PatientTabTest.signIn;
import static com.calnero.mzt.PatientTabTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.widget.Switch;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import backend.ClinicBackend;
import com.calnero.mzt.mvp.ui.activity.MainActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taltevan.working.mvp.ui.activity.ClinicRegisteredSettingActivity;
import com.taltevan.working.mvp.ui.activity.ClinicRegisteredTimeActivity;
import java.util.HashSet;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Registration settings from the home tab: the stand-in's settings are shown; the do-not-disturb time can't be set
 * while its switch is off; the switch saved on; the appointment times picked in the time table are saved on the
 * server and read back by the settings screen opened again.
 */
@RunWith(RobolectricTestRunner.class)
public class ClinicRegistrationTest {

    static final String DOCTOR = "13800000000";

    @Test
    public void appointmentTimesSavedAndReadBack() throws Exception {
        try (ClinicBackend backend = new ClinicBackend(ClinicBackend.APP_SIGN_KEY, DOCTOR, "secret123", "Dr Li").start()) {
            MainActivity main = signIn(backend);
            ClinicRegisteredSettingActivity settings = open(fromHome(main, "挂号设置"));
            TextView days = settings.findViewById(R.id.wt_act_clinic_setting_register_time);
            waitFor(() -> "7天内".equals(days.getText().toString()) ? true : null);
            Switch disturb = settings.findViewById(R.id.wt_act_clinic_register_setting_switch_disturb);
            assertEquals(false, disturb.isChecked());
            assertTrue(((Switch) settings.findViewById(R.id.wt_act_clinic_register_setting_switch_push)).isChecked());

            // The do-not-disturb time while its switch is off; then the switch turned on by the user.
            click(settings.findViewById(R.id.wt_act_clinic_setting_not_disturb_time_view));
            assertEquals("请开启免打扰时间", ShadowToast.getTextOfLatestToast());
            disturb.setPressed(true);
            disturb.performClick();
            disturb.setPressed(false);
            waitFor(() -> backend.clinicPages().clinicConfig(DOCTOR).get("registerDisturbSwitch").getAsInt() == 1 ? true : null);

            // The time table: Monday morning and Wednesday afternoon opened and saved.
            click(settings.findViewById(R.id.wt_act_clinic_setting_table_view));
            ShadowActivity.IntentForResult toTable = waitFor(() -> shadowOf(settings).getNextStartedActivityForResult());
            ClinicRegisteredTimeActivity table = Robolectric.buildActivity(ClinicRegisteredTimeActivity.class, toTable.intent).setup().get();
            RecyclerView cells = table.findViewById(R.id.wt_act_clinic_registered_time_recycler);
            click(waitFor(() -> cells.findViewHolderForAdapterPosition(7)).itemView);
            click(waitFor(() -> cells.findViewHolderForAdapterPosition(16)).itemView);
            click(table.findViewById(R.id.common_title_bar_text_menu));
            waitFor(() -> table.isFinishing() ? true : null);
            assertEquals(Set.of("1-0", "3-1"), saved(backend.clinicPages().clinicConfig(DOCTOR)));
            Intent result = shadowOf(table).getResultIntent();
            shadowOf(settings).receiveResult(toTable.intent, Activity.RESULT_OK, result);
            waitFor(() -> isOpen(settings, 7) && isOpen(settings, 16) && !isOpen(settings, 8) ? true : null);

            // Opened again, the settings screen reads the times back from the server.
            ClinicRegisteredSettingActivity again = Robolectric.buildActivity(ClinicRegisteredSettingActivity.class).setup().get();
            waitFor(() -> isOpen(again, 7) && isOpen(again, 16) ? true : null);
            assertTrue(((Switch) again.findViewById(R.id.wt_act_clinic_register_setting_switch_disturb)).isChecked());
        }
    }

    /** Whether the settings screen's time table shows the cell at this position as open. */
    private static boolean isOpen(Activity settings, int position) {
        RecyclerView grid = settings.findViewById(R.id.wt_act_clinic_setting_table_recycler);
        RecyclerView.ViewHolder cell = grid.findViewHolderForAdapterPosition(position);
        return cell != null && ((TextView) cell.itemView).getCurrentTextColor() == Color.WHITE;
    }

    /** The open cells of the saved time table as "week-period". */
    private static Set<String> saved(JsonObject config) {
        Set<String> open = new HashSet<>();
        for (JsonElement e : JsonParser.parseString(config.get("registerTimeScope").getAsString()).getAsJsonArray()) {
            JsonObject cell = e.getAsJsonObject();
            if (cell.get("selected").getAsBoolean()) open.add(cell.get("week").getAsInt() + "-" + cell.get("period").getAsInt());
        }
        return open;
    }
}
