package com.calnero.mzt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import backend.ClinicBackend;
import com.calnero.mzt.mvp.ui.activity.LoginActivityNew;
import com.calnero.mzt.mvp.ui.activity.MainActivity;
import com.taltevan.base.BaseConfig;
import com.taltevan.common.mvp.ui.activity.PushJumpActivity;
import com.taltevan.working.mvp.ui.activity.NewPatientDialogActivity;
import com.taltevan.working.mvp.ui.activity.PatientDetailsActivity;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * A tapped patient-follow push (soundType 1) leaves the new patient for the main screen, which shows the
 * new-patient prompt once when it comes back to the front; "完善信息" opens the patient's details. Other pushes
 * leave no prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class NewPatientPushTest {

    private static final String DOCTOR = "13800000000";

    @Test
    public void patientFollowPushShowsPromptOnceOnMainScreen() throws Exception {
        try (ClinicBackend backend = new ClinicBackend(ClinicBackend.APP_SIGN_KEY, DOCTOR, "secret123", "Dr Li").start()) {
            ActivityController<MainActivity> main = signIn(backend);

            // Two patients follow; the later push is the one shown.
            tapPush("1", "{\"patientId\":\"p1\",\"patientName\":\"Bob\",\"patientMobile\":\"13900000002\"}");
            tapPush("1", "{\"patientId\":\"p2\",\"patientName\":\"Alice\",\"patientMobile\":\"13900000001\"}");
            NewPatientDialogActivity prompt = promptAfterReturnTo(main);
            assertEquals("Alice", ((TextView) prompt.findViewById(R.id.wt_act_dialog_new_patient_name)).getText().toString());
            assertEquals("139****0001", ((TextView) prompt.findViewById(R.id.wt_act_dialog_new_patient_phone)).getText().toString());
            PatientTabTest.click(prompt.findViewById(R.id.wt_act_dialog_new_patient_perfect));
            Intent toDetails = shadowOf(app()).getNextStartedActivity();
            assertEquals(PatientDetailsActivity.class.getName(), toDetails.getComponent().getClassName());
            assertEquals("p2", toDetails.getStringExtra("patient_id"));
            assertTrue(prompt.isFinishing());

            // Shown once only; a push of another kind leaves no prompt.
            tapPush("2", "{\"patientId\":\"p3\",\"patientName\":\"Carl\"}");
            main.pause().resume();
            assertNull(shadowOf(app()).getNextStartedActivity());

            // A follow push without a phone number: the phone row is hidden.
            tapPush("1", "{\"patientId\":\"p4\",\"patientName\":\"张伟\"}");
            prompt = promptAfterReturnTo(main);
            assertEquals("张伟", ((TextView) prompt.findViewById(R.id.wt_act_dialog_new_patient_name)).getText().toString());
            assertEquals(View.GONE, prompt.findViewById(R.id.wt_act_dialog_new_patient_phone).getVisibility());
        }
    }

    /** The push as the app receives a tapped one: its extra map handed to PushJumpActivity, which then runs. */
    private static void tapPush(String soundType, String jumpAddress) {
        Map<String, String> extra = new HashMap<>();
        extra.put("soundType", soundType);
        extra.put("jumpType", "1");
        extra.put("jumpAddressType", "14");
        extra.put("jumpAddress", jumpAddress);
        PushJumpActivity.Companion.launchFromPush(app(), extra);
        Intent relay = shadowOf(app()).getNextStartedActivity();
        assertEquals(PushJumpActivity.class.getName(), relay.getComponent().getClassName());
        Robolectric.buildActivity(PushJumpActivity.class, relay).setup();
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // the relay's own navigation (home or splash) is not what this test reads
        }
    }

    private static NewPatientDialogActivity promptAfterReturnTo(ActivityController<MainActivity> main) {
        main.pause().resume();
        Intent toPrompt = shadowOf(app()).getNextStartedActivity();
        assertEquals(NewPatientDialogActivity.class.getName(), toPrompt.getComponent().getClassName());
        return Robolectric.buildActivity(NewPatientDialogActivity.class, toPrompt).setup().get();
    }

    private static ActivityController<MainActivity> signIn(ClinicBackend backend) throws InterruptedException {
        BaseConfig.setBaseUrl(backend.baseUrl());
        LoginActivityNew login = Robolectric.buildActivity(LoginActivityNew.class).setup().get();
        ((EditText) login.findViewById(R.id.login_phone)).setText(DOCTOR);
        ((EditText) login.findViewById(R.id.login_password)).setText("secret123");
        ((CheckBox) login.findViewById(R.id.login_agree)).setChecked(true);
        login.findViewById(R.id.login_btn).performClick();
        Intent toMain = PatientTabTest.waitFor(() -> shadowOf(login).getNextStartedActivity());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, toMain).setup();
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // screens the main screen may start by itself
        }
        return main;
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
