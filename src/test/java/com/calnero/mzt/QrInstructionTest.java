/*
 * Signs a doctor in against a local ClinicBackend, opens the patient tab and presses its invite
 * button, which starts the add-patient QR screen. The test then follows that screen's "使用说明" title
 * menu to the QR instructions and presses back there. Each screen is built from the intent the
 * previous click started, taken with next() and set up with open(), so the steps must run in this
 * order.
 */
package com.calnero.mzt;

import static com.calnero.mzt.PatientDetailsTest.next;
import static com.calnero.mzt.PatientDetailsTest.open;
import static com.calnero.mzt.PatientTabTest.click;
import static com.calnero.mzt.PatientTabTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import backend.ClinicBackend;
import com.calnero.mzt.mvp.ui.activity.MainActivity;
import com.taltevan.working.mvp.ui.activity.AddPatientActivity;
import com.taltevan.working.mvp.ui.activity.QRInstructionActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The QR instructions from the clinic's add-patient QR code (the patient tab's invite): shown, and closed by back. */
@RunWith(RobolectricTestRunner.class)
public class QrInstructionTest {

    @Test
    public void instructionsOfTheAddPatientQrCode() throws Exception {
        try (ClinicBackend backend = new ClinicBackend(ClinicBackend.APP_SIGN_KEY, "13800000000", "secret123", "Dr Li").start()) {
            MainActivity main = signIn(backend);
            click(main.findViewById(R.id.bottom_nav_item_patient));
            click(main.findViewById(R.id.fragment_patient_address_book_invite));
            AddPatientActivity add = open(next());
            TextView menu = add.findViewById(R.id.common_title_bar_text_menu);
            assertEquals("使用说明", menu.getText().toString());
            click(menu);
            QRInstructionActivity instructions = open(next());
            assertEquals("二维码使用说明", ((TextView) instructions.findViewById(R.id.common_title_bar_text_title)).getText().toString());
            click(instructions.findViewById(R.id.common_title_bar_text_back_btn));
            // Back only has to mark the screen as finishing. Under Robolectric a finished activity
            // is not destroyed by itself, so isFinishing is the check.
            assertTrue(instructions.isFinishing());
        }
    }
}
