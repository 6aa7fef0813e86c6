/*
 * Walks the login screen's code mode against a local backend: it switches mode, requests a code,
 * signs in with a wrong code, then with the right one. The backend keeps the last code sent to
 * each phone, which lets the test read it and derive a wrong one from it. The signIn helper types
 * the code, waits for the tap window, clears old toasts and taps login. This way each toast the
 * test waits on comes from that attempt.
 */
package com.calnero.mzt;

import static com.calnero.mzt.CodePasswordTest.idle;
import static com.calnero.mzt.CodePasswordTest.tapWindowOpen;
import static com.calnero.mzt.CodePasswordTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import backend.ClinicBackend;
import com.calnero.mzt.mvp.ui.activity.LoginActivityNew;
import com.calnero.mzt.mvp.ui.activity.MainActivity;
import com.taltevan.base.BaseConfig;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The login screen's SMS-code mode: the code is sent to the phone (the stand-in keeps it), a wrong code is
 * refused with the server's message and the screen stays, and the right code signs in and opens the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsLoginTest {

    /**
     * Used both for the seeded account and as the number typed, so the code the backend keeps for
     * it is the one this screen asked for.
     */
    private static final String PHONE = "13800000000";

    @Test
    public void codeSentWrongCodeRefusedRightCodeSignsIn() throws Exception {
        try (ClinicBackend backend = new ClinicBackend(ClinicBackend.APP_SIGN_KEY, PHONE, "secret123", "Dr Sms").start()) {
            BaseConfig.setBaseUrl(backend.baseUrl());
            LoginActivityNew login = Robolectric.buildActivity(LoginActivityNew.class).setup().get();
            ((EditText) login.findViewById(R.id.login_phone)).setText(PHONE);
            ((CheckBox) login.findViewById(R.id.login_agree)).setChecked(true);
            // Switches to code mode; the password field being GONE confirms the switch took
            // effect.
            login.findViewById(R.id.login_mode).performClick();
            assertEquals(View.GONE, login.findViewById(R.id.login_password).getVisibility());

            login.findViewById(R.id.login_send_code).performClick();
            // Polls until the backend holds a code for the phone, as the string a user would type.
            String code = waitFor(() -> backend.lastCode(PHONE));
            waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
            assertFalse("counting down", login.findViewById(R.id.login_send_code).isEnabled());

            // Always a different four-digit code: 0427 becomes 0428 and 9999 wraps to 0000, with
            // %04d keeping the leading zeros.
            signIn(login, String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
            waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
            // No activity was started and the screen is not finishing, so a refused code leaves
            // the user on login.
            assertNull(shadowOf(login).getNextStartedActivity());
            assertFalse(login.isFinishing());

            signIn(login, code);
            // Polled because the next activity is started only after the login reply arrives.
            Intent next = waitFor(() -> shadowOf(login).getNextStartedActivity());
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            // The session id the app stored must map on the backend to this phone's uid.
            assertEquals(backend.uidOf(PHONE), backend.sessionUid(BaseConfig.getSid()));
            // The backend drops the code once it signs in, so the same code cannot be used twice.
            assertNull("the code is used up", backend.lastCode(PHONE));
        }
    }

    private static void signIn(LoginActivityNew login, String code) throws InterruptedException {
        ((EditText) login.findViewById(R.id.login_code)).setText(code);
        waitFor(() -> tapWindowOpen() ? true : null);
        // Cleared so a toast from an earlier step cannot satisfy the next wait.
        ShadowToast.reset();
        login.findViewById(R.id.login_btn).performClick();
        idle();
    }
}
