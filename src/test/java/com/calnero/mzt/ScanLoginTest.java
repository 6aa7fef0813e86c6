package com.calnero.mzt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager2.widget.ViewPager2;
import app.route.AppRouter;
import backend.ClinicBackend;
import com.calnero.mzt.entity.EnumNavType;
import com.calnero.mzt.mvp.ui.activity.LoginActivityNew;
import com.calnero.mzt.mvp.ui.activity.MainActivity;
import com.calnero.mzt.mvp.ui.activity.ScanCodeSignQrActivity;
import com.calnero.mzt.mvp.ui.activity.SplashActivity;
import com.calnero.mzt.mvp.ui.activity.scan.QrLoginActivity;
import com.calnero.mzt.mvp.ui.fragment.MainCheckFragment;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.taltevan.base.BaseConfig;
import com.taltevan.common.mvp.ui.activity.ScanQrActivity;
import com.taltevan.common.mvp.ui.activity.ScanResFormatActivity;
import java.util.function.Supplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * QR login for another device: the PC page shows a sign-in code as a QR code; the scan screen decodes the camera's
 * frame, the scan-result screen routes the payload to the QR login screen, whose login button confirms the code on
 * the server for a clinic whose check service the CHECK tab found open. A code already used is refused, and the
 * screen turns into its rescan mode, whose button opens the scanner again. A meeting's sign code (route
 * /app/qrcode_scan) signs the clinic and its contact in under the account's mobile.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanLoginTest {

    private static final int W = 640;
    private static final int H = 480;

    @Test
    public void scannedSignInCodeIsConfirmedOnceThenRescanned() throws Exception {
        try (ClinicBackend backend = new ClinicBackend(ClinicBackend.APP_SIGN_KEY, "13800000000", "secret123", "Dr Scan").start()) {
            BaseConfig.setBaseUrl(backend.baseUrl());
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            ((DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("privacy_policy"))
                    .requireView().findViewById(R.id.dialog_privacy_policy_done).performClick();
            waitFor(() -> shadowOf(splash).peekNextStartedActivity());

            // Signed in, the CHECK tab reads the open check service.
            MainActivity main = signIn("13800000000", "secret123");
            main.findViewById(R.id.bottom_nav_item_check).performClick();
            idle();
            ViewPager2 pages = ((MainCheckFragment) main.getSupportFragmentManager()
                    .findFragmentByTag(EnumNavType.CHECK.getValue())).getView().findViewById(R.id.main_scan_vp);
            waitFor(() -> pages.getCurrentItem() == 1 ? true : null);

            String code = backend.scan().issueLoginCode();
            String shown = "{\"from\":\"3\",\"id\":\"" + code + "\"}";
            QrLoginActivity login = scanToLogin(app, shown);
            tapUntil(login.findViewById(R.id.tv_scan_login), () -> login.isFinishing() ? true : null);
            assertEquals("13800000000", backend.scan().confirmedBy(code));

            // The same code again: used, so refused; the button then rescans.
            QrLoginActivity again = scanToLogin(app, shown);
            TextView result = again.findViewById(R.id.tv_scan_login_res);
            tapUntil(again.findViewById(R.id.tv_scan_login), () -> "二维码失效了".contentEquals(result.getText()) ? true : null);
            assertFalse(again.isFinishing());
            Intent rescan = tapUntil(again.findViewById(R.id.tv_scan_login), () -> shadowOf(again).getNextStartedActivity());
            assertEquals(ScanQrActivity.class.getName(), rescan.getComponent().getClassName());

            // A meeting's sign code: the clinic and its contact sign in under the account's mobile.
            backend.scan().openMeeting("MEET1");
            shadowOf(app).clearNextStartedActivities();
            AppRouter.INSTANCE.openQrcodeScan("MEET1");
            Intent toSign = waitFor(() -> shadowOf(app).getNextStartedActivity());
            ScanCodeSignQrActivity sign = Robolectric.buildActivity(ScanCodeSignQrActivity.class, toSign).setup().get();
            ((EditText) sign.findViewById(R.id.act_scan_sign_docotor_name)).setText("Dr Scan");
            ((EditText) sign.findViewById(R.id.act_scan_sign_clinic_name)).setText("Scan Clinic");
            tapUntil(sign.findViewById(R.id.act_scan_sign_commit), () -> sign.isFinishing() ? true : null);
            assertEquals("Scan Clinic/Dr Scan/13800000000", backend.scan().signIns("MEET1").get(0));
        }
    }

    /** Shows the text as a QR code to the scan screen's camera and follows the screens it leads to. */
    private static QrLoginActivity scanToLogin(Application app, String text) throws Exception {
        ScanQrActivity scanner = Robolectric.buildActivity(ScanQrActivity.class).setup().get();
        Camera camera = Camera.open();
        Camera.Parameters params = camera.getParameters();
        params.setPreviewSize(W, H);
        camera.setParameters(params);
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, H, H);
        byte[] frame = new byte[W * H * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                int qx = x - (W - H) / 2;
                frame[y * W + x] = qx >= 0 && qx < H && qr.get(qx, y) ? 0 : (byte) 255;
            }
        }
        scanner.onPreviewFrame(frame, camera);
        Intent toFormat = waitFor(() -> shadowOf(scanner).getNextStartedActivity());
        camera.release();
        assertEquals(ScanResFormatActivity.class.getName(), toFormat.getComponent().getClassName());
        shadowOf(app).clearNextStartedActivities();
        Activity format = Robolectric.buildActivity(ScanResFormatActivity.class, toFormat).setup().get();
        Intent toLogin = waitFor(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(QrLoginActivity.class.getName(), toLogin.getComponent().getClassName());
        assertEquals(true, format.isFinishing());
        return Robolectric.buildActivity(QrLoginActivity.class, toLogin).setup().get();
    }

    /** Taps the view again each second (the app drops taps that come too soon) until poll answers. */
    private static <T> T tapUntil(View view, Supplier<T> poll) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        T value = null;
        while (value == null && System.currentTimeMillis() < end) {
            view.performClick();
            long next = System.currentTimeMillis() + 1000;
            while ((value = poll.get()) == null && System.currentTimeMillis() < next) idle();
        }
        assertFalse("timed out", value == null);
        return value;
    }

    private static MainActivity signIn(String mobile, String password) throws InterruptedException {
        LoginActivityNew login = Robolectric.buildActivity(LoginActivityNew.class).setup().get();
        ((EditText) login.findViewById(R.id.login_phone)).setText(mobile);
        ((CheckBox) login.findViewById(R.id.login_agree)).setChecked(true);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        Intent toMain = waitFor(() -> {
            Intent next = shadowOf(login).getNextStartedActivity();
            return next != null && MainActivity.class.getName().equals(next.getComponent().getClassName()) ? next : null;
        });
        return Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
    }

    private static <T> T waitFor(Supplier<T> poll) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        T value;
        while ((value = poll.get()) == null && System.currentTimeMillis() < end) {
            idle();
        }
        assertFalse("timed out", value == null);
        return value;
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(20);
    }
}
