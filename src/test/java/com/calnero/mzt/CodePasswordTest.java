/*
 * Drives the change-password screen against a local ClinicBackend. It signs in, asks for an SMS
 * code and reads that code back from the backend. It then submits a wrong code, a short code and
 * the right one, and finally signs in with the new password. Every wait goes through waitFor,
 * which polls a supplier and idles the main looper between tries. login first waits on
 * tapWindowOpen, because the click throttle keeps its last-tap time in a static field across taps
 * and activities. waitFor, idle and tapWindowOpen are package-visible statics that other tests
 * reuse.
 */
package com.calnero.mzt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import backend.ClinicBackend;
import com.calnero.mzt.mvp.ui.activity.ChangePassWordActivity;
import com.calnero.mzt.mvp.ui.activity.LoginActivityNew;
import com.calnero.mzt.mvp.ui.activity.MainActivity;
import com.taltevan.base.BaseConfig;
import app.date.ClickThrottle;
import java.lang.reflect.Field;
import java.util.function.Supplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The phone's SMS code: the signed-in account asks the stand-in for a code, a wrong code is refused with the
 * server's message and the screen stays, a code of the wrong length is stopped by the app's own check, and the
 * right code sets the new password, which then signs the phone in.
 */
@RunWith(RobolectricTestRunner.class)
public class CodePasswordTest {

    private static final String PHONE = "13800000000";

    @Test
    public void smsCodeSetsPasswordThenPasswordSignsIn() throws Exception {
        try (ClinicBackend backend = new ClinicBackend(ClinicBackend.APP_SIGN_KEY, PHONE, "secret123", "Dr Code").start()) {
            BaseConfig.setBaseUrl(backend.baseUrl());
            // Signing in first gives the change-password screen an account whose phone it masks
            // and sends the code to.
            login("secret123");

            ChangePassWordActivity screen = Robolectric.buildActivity(ChangePassWordActivity.class).setup().get();
            assertEquals("138****0000", ((TextView) screen.findViewById(R.id.act_change_pwd_account)).getText().toString());
            screen.findViewById(R.id.btnSendCode).performClick();
            // waitFor keeps polling while lastCode gives null, so this returns once the backend
            // holds a code for the phone.
            String code = waitFor(() -> backend.lastCode(PHONE));
            waitFor(() -> "验证码已下发到您手机".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
            assertFalse("counting down", screen.findViewById(R.id.btnSendCode).isEnabled());

            // Adding one and wrapping at 10000 keeps the wrong code four digits long and always
            // different from the real one: 0427 gives 0428, and 9999 gives 0000.
            String wrong = String.format("%04d", (Integer.parseInt(code) + 1) % 10000);
            fill(screen, wrong, "newpass1");
            waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
            assertFalse(screen.isFinishing());

            // Three digits: the refusal is asserted right after fill's single idle with no
            // waitFor, so this check must finish without a server reply.
            fill(screen, code.substring(0, 3), "newpass1");
            assertEquals("请输入正确验证码", ShadowToast.getTextOfLatestToast());

            fill(screen, code, "newpass1");
            waitFor(() -> screen.isFinishing() ? true : null);
            assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
            assertNotEquals(code, backend.lastCode(PHONE));   // a code is used up once it is taken

            assertEquals(MainActivity.class.getName(), login("newpass1").getComponent().getClassName());
        }
    }

    private static Intent login(String password) throws InterruptedException {
        LoginActivityNew login = Robolectric.buildActivity(LoginActivityNew.class).setup().get();
        ((EditText) login.findViewById(R.id.login_phone)).setText(PHONE);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        ((CheckBox) login.findViewById(R.id.login_agree)).setChecked(true);
        // A tap inside the throttle's window would be dropped, no activity would start, and the
        // waitFor below would time out.
        waitFor(() -> tapWindowOpen() ? true : null);
        login.findViewById(R.id.login_btn).performClick();
        return waitFor(() -> shadowOf(login).getNextStartedActivity());
    }

    private static void fill(Activity screen, String code, String password) throws InterruptedException {
        ((EditText) screen.findViewById(R.id.etCode)).setText(code);
        ((EditText) screen.findViewById(R.id.et_new_pwd)).setText(password);
        ((EditText) screen.findViewById(R.id.et_new_pwd_confirm)).setText(password);
        // Clears the toast record so a toast left from the previous try can't satisfy the next
        // check.
        ShadowToast.reset();
        screen.findViewById(R.id.act_change_pwd_confirm_btn).performClick();
        // One looper pass and a short sleep; enough only for checks that need no server reply.
        idle();
    }

    /**
     * True once the login button takes a tap: ClickThrottle drops a tap that comes within 800 ms of wall-clock time
     * (not the looper's clock) after the last tap it let through.
     */
    static boolean tapWindowOpen() {
        try {
            Field last = ClickThrottle.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            // lastClickTime is static, hence getLong(null), and the 800 has to equal the
            // throttle's window for this check to mean anything.
            return System.currentTimeMillis() - last.getLong(null) >= 800;
        } catch (ReflectiveOperationException e) {
            // A missing or renamed field fails the test here rather than leaving the caller's wait
            // to poll until timeout.
            throw new AssertionError(e);
        }
    }

    static <T> T waitFor(Supplier<T> poll) throws InterruptedException {
        // A 60-second wall-clock limit; each round idles and sleeps 20 ms, so there are at most
        // about 3000 rounds, fewer when idling takes time.
        long end = System.currentTimeMillis() + 60000;
        T value;
        while ((value = poll.get()) == null && System.currentTimeMillis() < end) {
            idle();
        }
        // On timeout, value is still null, so the test fails with "timed out" instead of handing
        // null back.
        assertNotNull("timed out", value);
        return value;
    }

    static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        // The sleep gives work on other threads time to post back to the main looper before the
        // next poll.
        Thread.sleep(20);
    }
}
