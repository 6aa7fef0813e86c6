/*
 * Seeds a poster category, group and poster, signs in, and goes from the home tab's forward view
 * to the publicity screen, where the tool list's second row opens the poster editor. It checks the
 * poster's QR image and default text, then edits the text through the poster_edit dialog fragment,
 * once too short and once long enough. A second publicity screen shows the tool's use count. A
 * last poster screen is recreated while its dialog is open, to check that the dialog is gone
 * afterwards. Each step waits through the shared waitFor and uses the static next and open
 * helpers.
 */
package com.calnero.mzt;

import static com.calnero.mzt.PatientDetailsTest.next;
import static com.calnero.mzt.PatientDetailsTest.open;
import static com.calnero.mzt.PatientTabTest.click;
import static com.calnero.mzt.PatientTabTest.signIn;
import static com.calnero.mzt.PatientTabTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import backend.ClinicBackend;
import com.calnero.mzt.entity.EnumNavType;
import com.calnero.mzt.mvp.ui.activity.MainActivity;
import com.taltevan.working.mvp.ui.activity.ClinicPublicityActivity;
import com.taltevan.working.mvp.ui.activity.CustomPosterActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The custom poster through the publicity screen's tool: today's poster from the stand-in with the clinic's QR code
 * and name; a line of text too short is refused by the edit dialog, a long enough one put on the poster; the tool's
 * use is counted.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomPosterTest {

    static final String DOCTOR = "13800000000";

    @Test
    public void todaysPosterWithClinicText() throws Exception {
        try (ClinicBackend backend = new ClinicBackend(ClinicBackend.APP_SIGN_KEY, DOCTOR, "secret123", "Dr Li").start()) {
            String group = backend.clinicPages().addPosterGroup(backend.clinicPages().addPosterCategory("节日海报"), "春节");
            backend.clinicPages().addPoster(group, "灯笼", 0xCC2222);

            MainActivity main = signIn(backend);
            click(main.getSupportFragmentManager().findFragmentByTag(EnumNavType.HOME.getValue()).requireView()
                    .findViewById(R.id.workbench_forward));
            ClinicPublicityActivity publicity = open(next());
            RecyclerView tools = publicity.findViewById(R.id.wt_act_clinic_publicity_tools);
            // Position 1 is the custom poster tool; the same position is read again later for its
            // use count.
            click(waitFor(() -> tools.findViewHolderForAdapterPosition(1)).itemView);
            CustomPosterActivity poster = open(next());
            // Waits until the QR image has a drawable, so the screen has loaded before its text is
            // read.
            waitFor(() -> ((ImageView) poster.findViewById(R.id.wt_act_custom_poster_qr)).getDrawable());
            TextView text = poster.findViewById(R.id.wt_act_custom_poster_text);
            // The default text is built from the doctor's name the backend was started with.
            assertEquals("Dr Li的诊所", text.getText().toString());

            click(text);
            DialogFragment edit = waitFor(() -> (DialogFragment) poster.getSupportFragmentManager().findFragmentByTag("poster_edit"));
            EditText input = waitFor(edit::getView).findViewById(R.id.wt_dialog_custom_poster_edit);
            input.setText("李医生");
            click(edit.getView().findViewById(R.id.wt_dialog_custom_poster_ok));
            // Three characters, under the minimum of six, so only a toast comes back and the same
            // input is reused below.
            assertEquals("最少输入6字", ShadowToast.getTextOfLatestToast());
            // Eight characters, which meets the minimum.
            input.setText("李医生诊所欢迎您");
            click(edit.getView().findViewById(R.id.wt_dialog_custom_poster_ok));
            assertEquals("李医生诊所欢迎您", text.getText().toString());

            // Closing the first publicity screen makes the next one a fresh activity that reads
            // the count again.
            publicity.finish();
            click(main.getSupportFragmentManager().findFragmentByTag(EnumNavType.HOME.getValue()).requireView()
                    .findViewById(R.id.workbench_forward));
            RecyclerView again = ((ClinicPublicityActivity) open(next())).findViewById(R.id.wt_act_clinic_publicity_tools);
            View tool = waitFor(() -> again.findViewHolderForAdapterPosition(1)).itemView;
            TextView count = tool.findViewById(R.id.wt_holder_clinic_publicity_tool_count);
            // One use, from the poster screen opened above.
            assertEquals("已使用1次", count.getText().toString());

            // Turned while the editor shows: it cannot hand its text back, so it closes.
            click(tool);
            ActivityController<CustomPosterActivity> posterScreen = Robolectric.buildActivity(CustomPosterActivity.class, next()).setup();
            click(posterScreen.get().findViewById(R.id.wt_act_custom_poster_text));
            waitFor(() -> posterScreen.get().getSupportFragmentManager().findFragmentByTag("poster_edit"));
            // After recreate, posterScreen.get() returns the rebuilt activity, so the wait below
            // looks in the new fragment manager.
            posterScreen.recreate();
            waitFor(() -> posterScreen.get().getSupportFragmentManager().findFragmentByTag("poster_edit") == null ? true : null);
        }
    }
}
