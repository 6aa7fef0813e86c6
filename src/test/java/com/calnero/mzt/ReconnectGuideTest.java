package com.calnero.mzt;

import static com.calnero.mzt.ExamUploadTest.started;
import static com.calnero.mzt.ExamUploadTest.waitFor;
import static com.calnero.mzt.SessionScanTest.tapUntil;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import backend.ClinicBackend;
import com.calnero.allprobe.ramzed.RamzedScanActivity;
import com.calnero.mzt.mvp.ui.activity.scan.CheckCompleteActivity;
import com.calnero.mzt.mvp.ui.activity.scan.PatientInfoActivity;
import com.calnero.platform.utlis.NanoDataUtil;
import com.ramzed.ultrasound.sdk.UltrasoundEngine;
import com.valtelix.upload_data.ui.videophoto.VideoPhotoActivity;
import guidedialog.ConnectGuideDialog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * On the check-complete page: after a carotid exam is handed in, the probe is switched off, so "next patient"
 * ends the scan and reconnects to the probe's Wi-Fi, which fails; the page's scan-end observer hands the failure to
 * its connect error guide, which asks to switch the probe on, and "switched on" asks the server for a new exam.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReconnectGuideTest {

    @Test
    public void failedReconnectForTheNextPatientShowsTheSwitchOnGuide() throws Exception {
        System.setProperty(UltrasoundEngine.PROBE_PROPERTY, "line");
        try (ClinicBackend backend = new ClinicBackend(ClinicBackend.APP_SIGN_KEY, "13800000000", "secret123", "Dr Scan").start()) {
            RamzedScanActivity screen = ExamUploadTest.openScanScreen(backend);
            PatientTabTest.waitFor(() -> screen.probePartId);
            ExamUploadTest.saveFourClips(screen);
            screen.scanCompleteDialog.findViewById(R.id.tvScanComplete).performClick();
            VideoPhotoActivity gallery = Robolectric.buildActivity(VideoPhotoActivity.class, started(VideoPhotoActivity.class)).setup().get();
            waitFor(() -> NanoDataUtil.getInstance().getSavingVideoNum() == 0);
            gallery.binding.tvEndCheck.performClick();
            PatientInfoActivity form = Robolectric.buildActivity(PatientInfoActivity.class, started(PatientInfoActivity.class)).setup().get();
            form.findViewById(R.id.tv_edir_user_info).performClick();
            ((EditText) form.findViewById(R.id.et_patient_name)).setText("Li Lei");
            ((EditText) form.findViewById(R.id.et_patient_age)).setText("56");
            form.findViewById(R.id.tv_patient_submit).performClick();
            CheckCompleteActivity complete = Robolectric.buildActivity(CheckCompleteActivity.class,
                    started(CheckCompleteActivity.class)).setup().get();

            // The probe is switched off: the phone leaves its network, and the system (as from Android 10 on) shows
            // the app none of its saved networks, refuses to add the probe's and can't scan (no probe is found).
            WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
            shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance());
            for (WifiConfiguration saved : wifi.getConfiguredNetworks()) {
                wifi.removeNetwork(saved.networkId);
            }
            shadowOf(wifi).setAddNetworkFailure();
            shadowOf(wifi).setStartScanSucceeds(false);

            Dialog guide = tapUntil(complete.findViewById(R.id.tv_check_next), () -> {
                Dialog d = ShadowDialog.getLatestDialog();
                return d instanceof ConnectGuideDialog && d.isShowing() ? d : null;
            });
            assertSame(complete.scanEndObserver.connectHelper.guideDialog, guide);
            assertTrue(screen.isFinishing());
            ConnectGuideTest.switchOnGuideContinuesTheCheck(guide, backend);
        } finally {
            System.clearProperty(UltrasoundEngine.PROBE_PROPERTY);
        }
    }
}
