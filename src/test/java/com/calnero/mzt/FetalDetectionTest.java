package com.calnero.mzt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;
import backend.ClinicBackend;
import com.calnero.allprobe.ramzed.RamzedScanActivity;
import com.calnero.baseprobe.ProbePartIdEnum;
import com.calnero.platform.utlis.FetusImgDealUtil;
import com.calnero.mzt.mvp.ui.fragment.MainCheckOpenFragment;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ramzed.ultrasound.sdk.UltrasoundEngine;
import com.valtelix.upload_data.utils.FetusPicUploadService;
import dao.FetusManagerSingleton;
import imagecache.ImageCache;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Fetal detection on a convex scan started from the check tab, with the clinic's fetal detection and its dialog
 * on: the convex probe's frames (bright speckle) are judged a fetus, the violation dialog stops the check and the
 * frames are kept in the exam's fetus folder; its exit button leaves the scan through the exit confirmation, and
 * back on the check page the fetus upload the page starts sends the frames and their JSON to the bucket and the
 * JSON's address to the server, and the local folder goes. With the clinic's fetal detection then off, the next
 * convex check keeps no frame.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FetalDetectionTest {

    @Test
    public void fetusStopsTheCheckAndItsFramesReachTheServer() throws Exception {
        System.setProperty(UltrasoundEngine.PROBE_PROPERTY, "convex");
        try (ClinicBackend backend = new ClinicBackend(ClinicBackend.APP_SIGN_KEY, "13800000000", "secret123", "Dr Scan").start()) {
            backend.check().addProduct(3, "肝胆", ProbePartIdEnum.LIVERANDGALL.partId());
            backend.check().setFetusSettings(1, 1, 10);
            MainCheckOpenFragment check = SessionScanTest.openCheckPage(backend);
            ActivityController<RamzedScanActivity> controller =
                    SessionScanTest.startCheck(backend, check, SessionScanTest.PROBE, RamzedScanActivity.class);
            RamzedScanActivity screen = controller.get();

            // The convex scan (its clock running, so the part's presets apply): a fetus is found, the violation dialog
            // shows and the frames are kept.
            Dialog violation = PatientTabTest.waitFor(() -> screen.fetusDialog != null && screen.fetusDialog.isShowing() ? screen.fetusDialog : null);
            assertEquals("检测到违规检查，本次检查将被终止",
                    ((TextView) violation.findViewById(R.id.tv_alert_only_sure_content)).getText().toString());
            File folder = new FetusImgDealUtil().getExamDir();
            String examId = folder.getName();
            File[] frames = folder.listFiles();
            assertTrue(frames != null && frames.length > 0);

            // Its button asks to confirm; exit leaves the scan (the system stops it) for the check page.
            violation.findViewById(R.id.tv_alert_only_sure_sure).performClick();
            Dialog confirm = ShadowDialog.getLatestDialog();
            confirm.findViewById(R.id.tv_alert_common_cancel).performClick();
            assertTrue(screen.isFinishing());
            controller.pause().stop().destroy();
            SessionScanTest.mainScreen.pause().stop().restart().resume();

            // The page starts the fetus upload, run as the system runs an intent service (on its own worker).
            Application app = RuntimeEnvironment.getApplication();
            Intent start = PatientTabTest.waitFor(() -> {
                Intent next = shadowOf(app).getNextStartedService();
                return next != null && FetusPicUploadService.class.getName().equals(next.getComponent().getClassName()) ? next : null;
            });
            Robolectric.buildIntentService(FetusPicUploadService.class, start).create().startCommand(0, 1);
            List<String> received = PatientTabTest.waitFor(() -> backend.exams().fetusJson().isEmpty() ? null : backend.exams().fetusJson());
            ExamUploadTest.waitFor(() -> !folder.exists() && FetusManagerSingleton.Companion.getInstance().getOrCreateManager().count() == 0);

            // The server has the JSON of the exam, naming each frame, each kept in the bucket; the folder is gone.
            assertEquals(1, received.size());
            JsonObject json = JsonParser.parseString(new String(backend.exams().object(received.get(0)), StandardCharsets.UTF_8)).getAsJsonObject();
            assertEquals(examId, json.get("examId").getAsString());
            assertEquals(3, json.get("productId").getAsInt());
            assertTrue(json.getAsJsonArray("pics").size() >= frames.length);
            json.getAsJsonArray("pics").forEach(pic -> assertTrue(backend.exams().object(pic.getAsString()) != null));

            // With the clinic's fetal detection off, the next convex check's frames are not judged: none is kept.
            backend.check().setFetusSettings(0, 0, 10);
            RamzedScanActivity next = SessionScanTest.startCheck(backend, check);
            ExamUploadTest.waitFor(() -> next.probePartId == ProbePartIdEnum.LIVERANDGALL && ImageCache.getInstance().getCount() > 15);
            assertFalse(new FetusImgDealUtil().getExamDir().exists());
            assertFalse(next.fetusDialog != null && next.fetusDialog.isShowing());
        } finally {
            System.clearProperty(UltrasoundEngine.PROBE_PROPERTY);
        }
    }
}
