package com.calnero.mzt;

import static com.calnero.mzt.SessionScanTest.PROBE;
import static com.calnero.mzt.SessionScanTest.tapUntil;
import static com.calnero.mzt.SessionScanTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.TextView;
import backend.ClinicBackend;
import com.calnero.mzt.mvp.ui.fragment.MainCheckOpenFragment;
import guidedialog.ConnectGuideDialog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The connect error guide from the check tab: the exam is verified, but the phone can't join the probe's
 * network and no probe is found nearby, so the guide asks to switch the probe on; "switched on" closes it and
 * continues the check with a new exam.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectGuideTest {

    @Test
    public void probeNotFoundShowsTheSwitchOnGuideWhichContinuesTheCheck() throws Exception {
        try (ClinicBackend backend = new ClinicBackend(ClinicBackend.APP_SIGN_KEY, "13800000000", "secret123", "Dr Scan").start()) {
            backend.check().bindDevice("13800000000", PROBE);
            MainCheckOpenFragment check = SessionScanTest.openCheckPage(backend);
            // The system refuses the probe's network and its scan (which then reports the last results: none).
            WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
            shadowOf(wifi).setAddNetworkFailure();
            shadowOf(wifi).setStartScanSucceeds(false);

            Dialog guide = tapUntil(check.getView().findViewById(R.id.tv_start_check), () -> {
                Dialog d = ShadowDialog.getLatestDialog();
                return d instanceof ConnectGuideDialog && d.isShowing() ? d : null;
            });
            switchOnGuideContinuesTheCheck(guide, backend);
        }
    }

    /** The switch-the-probe-on guide's texts; its button closes it and continues the check with a new exam. */
    static void switchOnGuideContinuesTheCheck(Dialog guide, ClinicBackend backend) throws InterruptedException {
        assertEquals("未搜索到探头，请确认探头已开机", text(guide, R.id.tv_connect_guide_title));
        assertEquals("请确认探头已开机且电量充足", text(guide, R.id.tv_connect_guide_tip));
        assertEquals("设备已开机", text(guide, R.id.tv_connect_guide_sure));
        assertEquals("稍后再说", text(guide, R.id.tv_connect_guide_cancel));
        assertEquals(View.GONE, guide.findViewById(R.id.tv_connect_guide_neutral).getVisibility());

        int exams = backend.check().examsOf("13800000000").size();
        guide.findViewById(R.id.tv_connect_guide_sure).performClick();
        assertFalse(guide.isShowing());
        waitFor(() -> backend.check().examsOf("13800000000").size() > exams ? true : null);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
