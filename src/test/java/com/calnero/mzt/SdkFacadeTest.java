package com.calnero.mzt;

import static com.calnero.mzt.SessionScanTest.PROBE;
import static com.calnero.mzt.SessionScanTest.tapUntil;
import static com.calnero.mzt.SessionScanTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import backend.ClinicBackend;
import com.calnero.mzt.mvp.ui.fragment.MainCheckOpenFragment;
import com.calnero.platform.utlis.sputils.ConfigInfo;
import com.calnero.senz.open.CalneroUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import session.DeviceSessionInfo;

/**
 * The probe SDK facade from the check tab: the SDK settings asked for as the page opens are kept (this clinic's
 * scans don't measure); start check is turned away by the facade's Wi-Fi gate while Wi-Fi is off (its button opens
 * the Wi-Fi settings) or has no 5 GHz band, and no exam is asked for; then the first start loads the SDK's products,
 * a later one has its exam id verified by the SDK, and the facade keeps the products, that exam id and the probe.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkFacadeTest {

    @Test
    public void startCheckPassesTheWifiGateAndKeepsWhatTheSdkAnswered() throws Exception {
        try (ClinicBackend backend = new ClinicBackend(ClinicBackend.APP_SIGN_KEY, "13800000000", "secret123", "Dr Scan").start()) {
            backend.check().setShowMeasure(0);
            backend.check().bindDevice("13800000000", PROBE);
            Application app = RuntimeEnvironment.getApplication();
            WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
            MainCheckOpenFragment check = SessionScanTest.openCheckPage(backend);
            View start = check.getView().findViewById(R.id.tv_start_check);
            waitFor(() -> ConfigInfo.getInstance().getSupportMeasure() ? null : true);

            // Wi-Fi off: the gate's button opens the Wi-Fi settings.
            wifi.setWifiEnabled(false);
            shadowOf(app).clearNextStartedActivities();
            start.performClick();
            assertEquals("您的WIFI服务未打开，需要打开后才能进行检查", gate(Settings.ACTION_WIFI_SETTINGS));
            // No 5 GHz band: told so.
            wifi.setWifiEnabled(true);
            shadowOf(wifi).setIs5GHzBandSupported(false);
            start.performClick();
            assertEquals("您的手机/平板因Wi-Fi频段低于5G无法使用检查功能", gate(null));
            SessionScanTest.idleOnce();
            assertTrue(backend.check().examsOf("13800000000").isEmpty());

            shadowOf(wifi).setIs5GHzBandSupported(true);
            String examId = tapUntil(start, () -> {
                String id = DeviceSessionInfo.getExamId();
                return id != null && backend.check().verified(id) ? id : null;
            });
            assertTrue(ShadowToast.showedToast("扫查产品加载中，请稍等..."));
            assertTrue(backend.check().examsOf("13800000000").contains(examId));
            assertEquals(PROBE, ConfigInfo.getInstance().getProbeName());
            assertEquals("颈动脉", CalneroUtils.getInstance().getProductName(1));
            assertEquals("甲状腺", CalneroUtils.getInstance().getProductName(2));
        }
    }

    /** The gate's message; its button closes it, and opens the screen of that action when one is given. */
    private static String gate(String opens) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String message = ((TextView) dialog.findViewById(R.id.tv_alert_only_sure_content)).getText().toString();
        dialog.findViewById(R.id.tv_alert_only_sure_sure).performClick();
        assertFalse(dialog.isShowing());
        if (opens != null) {
            assertEquals(opens, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        }
        return message;
    }
}
