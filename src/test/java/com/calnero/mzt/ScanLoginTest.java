package com.calnero.mzt;

import static com.calnero.mzt.MallManagementTest.DOCTOR;
import static com.calnero.mzt.MallManagementTest.fromHome;
import static com.calnero.mzt.PatientDetailsTest.next;
import static com.calnero.mzt.PatientDetailsTest.open;
import static com.calnero.mzt.PatientTabTest.idle;
import static com.calnero.mzt.PatientTabTest.signIn;
import static com.calnero.mzt.PatientTabTest.waitFor;
import static com.calnero.mzt.WorkbenchNoticeTest.tapUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import androidx.viewpager2.widget.ViewPager2;
import app.route.AppRouter;
import backend.ClinicBackend;
import com.calnero.mzt.entity.EnumNavType;
import com.calnero.mzt.mvp.ui.activity.MainActivity;
import com.calnero.mzt.mvp.ui.activity.ScanCodeSignQrActivity;
import com.calnero.mzt.mvp.ui.activity.scan.QrLoginActivity;
import com.calnero.mzt.mvp.ui.fragment.MainCheckFragment;
import com.taltevan.common.mvp.ui.activity.ScanQrActivity;
import com.taltevan.common.mvp.ui.activity.ScanResFormatActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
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

    @Test
    public void scannedSignInCodeIsConfirmedOnceThenRescanned() throws Exception {
        try (ClinicBackend backend = new ClinicBackend(ClinicBackend.APP_SIGN_KEY, DOCTOR, "secret123", "Dr Scan").start()) {
            Application app = RuntimeEnvironment.getApplication();
            PushTokenTest.agreePrivacy();

            // Signed in, the CHECK tab reads the open check service.
            MainActivity main = signIn(backend);
            main.findViewById(R.id.bottom_nav_item_check).performClick();
            idle();
            ViewPager2 pages = ((MainCheckFragment) main.getSupportFragmentManager()
                    .findFragmentByTag(EnumNavType.CHECK.getValue())).getView().findViewById(R.id.main_scan_vp);
            waitFor(() -> pages.getCurrentItem() == 1 ? true : null);

            String code = backend.scan().issueLoginCode();
            String shown = "{\"from\":\"3\",\"id\":\"" + code + "\"}";
            QrLoginActivity login = scanToLogin(main, shown);
            tapUntil(login.findViewById(R.id.tv_scan_login), () -> login.isFinishing() ? true : null);
            assertEquals(DOCTOR, backend.scan().confirmedBy(code));

            // The same code again: used, so refused; the button then rescans.
            QrLoginActivity again = scanToLogin(main, shown);
            TextView result = again.findViewById(R.id.tv_scan_login_res);
            tapUntil(again.findViewById(R.id.tv_scan_login), () -> "二维码失效了".contentEquals(result.getText()) ? true : null);
            assertFalse(again.isFinishing());
            Intent rescan = tapUntil(again.findViewById(R.id.tv_scan_login), () -> shadowOf(again).getNextStartedActivity());
            assertEquals(ScanQrActivity.class.getName(), rescan.getComponent().getClassName());

            // A meeting's sign code: the clinic and its contact sign in under the account's mobile.
            backend.scan().openMeeting("MEET1");
            shadowOf(app).clearNextStartedActivities();
            AppRouter.INSTANCE.openQrcodeScan("MEET1");
            ScanCodeSignQrActivity sign = open(next());
            ((EditText) sign.findViewById(R.id.act_scan_sign_docotor_name)).setText("Dr Scan");
            ((EditText) sign.findViewById(R.id.act_scan_sign_clinic_name)).setText("Scan Clinic");
            tapUntil(sign.findViewById(R.id.act_scan_sign_commit), () -> sign.isFinishing() ? true : null);
            assertEquals("Scan Clinic/Dr Scan/" + DOCTOR, backend.scan().signIns("MEET1").get(0));
        }
    }

    /** From the home tab's 扫一扫 entry, shows the text as a QR code to the camera and follows the screens it leads to. */
    private static QrLoginActivity scanToLogin(MainActivity main, String text) throws Exception {
        shadowOf(main.getApplication()).clearNextStartedActivities();
        ScanQrActivity scanner = open(fromHome(main, "扫一扫"));
        WriteOffTest.scan(scanner, text);
        Intent toFormat = next();
        assertEquals(ScanResFormatActivity.class.getName(), toFormat.getComponent().getClassName());
        Activity format = open(toFormat);
        Intent toLogin = next();
        assertEquals(QrLoginActivity.class.getName(), toLogin.getComponent().getClassName());
        assertEquals(true, format.isFinishing());
        return open(toLogin);
    }
}
