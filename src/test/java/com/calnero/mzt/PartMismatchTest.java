package com.calnero.mzt;

import static com.calnero.mzt.ExamUploadTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;
import backend.ClinicBackend;
import com.calnero.allprobe.ramzed.RamzedScanActivity;
import com.calnero.basemodule.dialog.MyAlertCommonDialog;
import com.calnero.baseprobe.ProbePartIdEnum;
import com.calnero.mzt.mvp.ui.fragment.MainCheckOpenFragment;
import com.calnero.platform.utlis.NanoDataUtil;
import com.ramzed.ultrasound.sdk.UltrasoundEngine;
import imagecache.ImageCache;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The local exam record across checks: a convex liver check from the check tab saves a clip and the app is closed
 * before the check ends; the next check, with the line probe, finds the unfinished convex data and asks. Saying the
 * probe was switched while the line probe is still on is refused; giving up the data closes the question and the line
 * probe's own part is scanned.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PartMismatchTest {

    @Test
    public void unfinishedConvexDataIsGivenUpForTheLineProbe() throws Exception {
        System.setProperty(UltrasoundEngine.PROBE_PROPERTY, "convex");
        try (ClinicBackend backend = new ClinicBackend(ClinicBackend.APP_SIGN_KEY, "13800000000", "secret123", "Dr Scan").start()) {
            backend.check().addProduct(3, "肝胆", ProbePartIdEnum.LIVERANDGALL.partId());
            MainCheckOpenFragment check = SessionScanTest.openCheckPage(backend);
            ActivityController<RamzedScanActivity> first = SessionScanTest.startCheck(backend, check, SessionScanTest.PROBE, RamzedScanActivity.class);
            RamzedScanActivity convex = first.get();
            waitFor(() -> convex.probePartId == ProbePartIdEnum.LIVERANDGALL && convex.probe.isAlive());
            SessionScanTest.tap(convex.binding.btnRecord);
            waitFor(() -> ImageCache.getInstance().getCount() > 15);
            SessionScanTest.tap(convex.binding.btnRecord);
            waitFor(() -> convex.binding.btnSaveData.isShown());
            convex.binding.btnSaveData.performClick();
            waitFor(() -> NanoDataUtil.getInstance().getVideoDataCount() == 1);
            // The screen goes mid-check, without the check's exit (as when the app is closed).
            convex.finish();
            shadowOf(Looper.getMainLooper()).idle();
            first.pause().stop().destroy();
            SessionScanTest.mainScreen.pause().stop().restart().resume();

            System.setProperty(UltrasoundEngine.PROBE_PROPERTY, "line");
            RamzedScanActivity line = SessionScanTest.startCheck(backend, check);
            MyAlertCommonDialog question = PatientTabTest.waitFor(() -> line.switchModeDialog != null && line.switchModeDialog.isShowing() ? line.switchModeDialog : null);
            assertEquals("本地有未完成的肝胆检查数据，请切换回对应探头继续检查或放弃数据",
                    ((TextView) question.findViewById(R.id.tv_alert_common_msg)).getText().toString());

            question.findViewById(R.id.tv_alert_common_sure).performClick();
            assertEquals("请先切换探头", ShadowToast.getTextOfLatestToast());
            assertTrue(question.isShowing());

            question.findViewById(R.id.tv_alert_common_cancel).performClick();
            assertFalse(question.isShowing());
            waitFor(() -> line.probePartId == ProbePartIdEnum.CAROTID);
        } finally {
            System.clearProperty(UltrasoundEngine.PROBE_PROPERTY);
        }
    }
}
