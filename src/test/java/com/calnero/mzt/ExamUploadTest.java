package com.calnero.mzt;

import static com.calnero.mzt.SessionScanTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.TextView;
import backend.ClinicBackend;
import com.calnero.allprobe.ramzed.RamzedScanActivity;
import com.calnero.mzt.mvp.ui.activity.scan.CheckCompleteActivity;
import com.calnero.mzt.mvp.ui.activity.scan.PatientInfoActivity;
import com.calnero.platform.utlis.NanoDataUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ramzed.ultrasound.sdk.UltrasoundEngine;
import com.valtelix.upload_data.ui.videophoto.VideoPhotoActivity;
import com.valtelix.upload_data.ui.videophoto.VideoPicActivity;
import imagecache.ImageCache;
import java.util.function.Supplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

/**
 * A carotid exam from the check tab to the server: the four clips the progress bar asks for are
 * recorded and saved on the scan screen, which then says the scan is complete; its gallery shows
 * the clips in a grid that opens the viewer on a tapped one, and ending the check there opens the
 * patient form, where the doctor fills in the patient: its submit opens the check-complete page and
 * the upload queue brings the exam and its clips to the server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExamUploadTest {

    @Test
    public void carotidScanToTheServer() throws Exception {
        System.setProperty(UltrasoundEngine.PROBE_PROPERTY, "line");
        try (ClinicBackend backend = new ClinicBackend(ClinicBackend.APP_SIGN_KEY, "13800000000", "secret123", "Dr Scan").start()) {
            Application app = RuntimeEnvironment.getApplication();
            RamzedScanActivity screen = openScanScreen(backend);
            PatientTabTest.waitFor(() -> screen.probePartId);
            // The gallery has nothing to show before a clip is saved.
            shadowOf(app).clearNextStartedActivities();
            screen.binding.ivPics.performClick();
            PatientTabTest.idle();
            assertEquals("暂无保存的数据", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(app).getNextStartedActivity());

            saveFourClips(screen);

            // Its result button opens the gallery with the four clips; ending the check there opens the patient form.
            TextView results = screen.scanCompleteDialog.findViewById(R.id.tvScanComplete);
            assertEquals("查看结果", results.getText().toString());
            results.performClick();
            VideoPhotoActivity gallery = Robolectric.buildActivity(VideoPhotoActivity.class, started(VideoPhotoActivity.class)).setup().get();
            assertEquals(4, gallery.binding.recyclerView.getAdapter().getItemCount());
            waitFor(() -> NanoDataUtil.getInstance().getSavingVideoNum() == 0);

            // The grid: deleting with nothing picked is refused; a tapped clip opens the viewer on it.
            gallery.binding.tvRight.performClick();
            gallery.binding.clDeleteView.performClick();
            PatientTabTest.idle();
            assertEquals("请选择你要删除的照片或视频！", ShadowToast.getTextOfLatestToast());
            gallery.binding.tvRight.performClick();
            gallery.adapter.getOnItemClickListener().onItemClick(gallery.adapter, null, 2);
            Intent toViewer = started(VideoPicActivity.class);
            assertEquals(2, toViewer.getIntExtra("clickPosition", -1));
            VideoPicActivity viewer = Robolectric.buildActivity(VideoPicActivity.class, toViewer).setup().get();
            assertEquals(4, viewer.binding.banner.getRealCount());
            viewer.finish();

            gallery.binding.tvEndCheck.performClick();
            Intent toPatient = started(PatientInfoActivity.class);
            assertTrue(gallery.isFinishing());

            // The patient form opens on the doctor's own entry.
            PatientInfoActivity form = Robolectric.buildActivity(PatientInfoActivity.class, toPatient).setup().get();
            form.findViewById(R.id.tv_edir_user_info).performClick();
            assertEquals(android.view.View.VISIBLE, form.findViewById(R.id.ll_patient_form).getVisibility());

            // Submitting it queues the exam's upload and, once the server has the clips' analysis state, opens the
            // check-complete page.
            String examId = form.getPatientObserver().getExamID();
            ((EditText) form.findViewById(R.id.et_patient_name)).setText("Li Lei");
            ((EditText) form.findViewById(R.id.et_patient_age)).setText("56");
            // Typed digit by digit the mobile is grouped; deleting the 7 before the trailing separator regroups it.
            EditText mobile = form.findViewById(R.id.et_patient_mobile);
            for (char digit : "12345678".toCharArray()) mobile.getText().append(String.valueOf(digit));
            assertEquals("123 4567 8", mobile.getText().toString());
            mobile.getText().delete(9, 10);
            mobile.getText().delete(7, 8);
            assertEquals("123 456", mobile.getText().toString());
            mobile.setText("13912345678");
            form.findViewById(R.id.tv_patient_submit).performClick();
            CheckCompleteActivity complete = Robolectric.buildActivity(CheckCompleteActivity.class,
                    started(CheckCompleteActivity.class)).setup().get();
            assertTrue(form.isFinishing());
            assertEquals(examId, complete.scanEndObserver.examId);
            assertEquals("颈动脉", ((TextView) complete.findViewById(R.id.tv_check_part)).getText().toString());

            // The server gets the exam with the patient and its four clips, each kept in its bucket and read back.
            JsonObject exam = PatientTabTest.waitFor(() -> backend.exams().exam(examId));
            assertEquals("Li Lei", exam.getAsJsonObject("patientInfo").get("patientName").getAsString());
            JsonArray datas = exam.getAsJsonArray("datas");
            assertEquals(4, datas.size());
            for (JsonElement data : datas) {
                byte[] clip = backend.exams().object(data.getAsJsonObject().get("file_path").getAsString());
                assertTrue(clip != null && clip.length > 0);
            }

            // Back home ends the scan: the page and the scan screen close.
            complete.findViewById(R.id.tv_back_home).performClick();
            PatientTabTest.idle();
            assertTrue(complete.isFinishing() && screen.isFinishing());
        } finally {
            System.clearProperty(UltrasoundEngine.PROBE_PROPERTY);
        }
    }

    /** Signs in, binds the probe and starts a check from the check tab: the scan screen it opens. */
    static RamzedScanActivity openScanScreen(ClinicBackend backend) throws InterruptedException {
        return SessionScanTest.startCheck(backend, SessionScanTest.openCheckPage(backend));
    }

    /** Records and saves the four clips the carotid progress bar asks for, until the screen says the scan is complete. */
    static void saveFourClips(RamzedScanActivity screen) throws InterruptedException {
        // The host has no video decoder (a clip whose thumbnail fails is deleted): any clip's frame at 1 s, which the
        // gallery's thumbnails ask for, reads as this picture.
        DataSource.setFileDescriptorTransform((fd, offset) -> "clip");
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource("clip"), 1_000_000L,
                Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));
        for (int clip = 0; clip < 4; clip++) {
            waitFor(() -> !screen.isRecording() && screen.probe.isAlive());
            tap(screen.binding.btnRecord);
            waitFor(() -> ImageCache.getInstance().getCount() > 15);
            tap(screen.binding.btnRecord);
            waitFor(() -> screen.binding.btnSaveData.isShown());
            screen.binding.btnSaveData.performClick();
            int saved = clip + 1;
            waitFor(() -> NanoDataUtil.getInstance().getVideoDataCount() == saved);
        }
        waitFor(() -> screen.scanCompleteDialog.isShowing());
    }

    /** The next started screen of this class (earlier starts of others are passed over). */
    static Intent started(Class<?> screen) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        return PatientTabTest.waitFor(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            return next != null && screen.getName().equals(next.getComponent().getClassName()) ? next : null;
        });
    }

    static void waitFor(Supplier<Boolean> condition) throws InterruptedException {
        PatientTabTest.waitFor(() -> condition.get() ? Boolean.TRUE : null);
    }
}
