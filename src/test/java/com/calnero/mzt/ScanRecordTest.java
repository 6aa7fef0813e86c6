package com.calnero.mzt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import backend.ClinicBackend;
import com.calnero.allprobe.ramzed.RamzedScanActivity;
import com.calnero.baseprobe.ProbePartIdEnum;
import com.calnero.basemodule.enums.SaveFileTypeEnum;
import com.calnero.basemodule.enums.ScanDataTypeEnum;
import com.calnero.basemodule.module.nanomodel.NanoExamData;
import com.calnero.platform.utlis.NanoDataUtil;
import com.ramzed.ultrasound.sdk.UltrasoundEngine;
import imagecache.ImageCache;
import java.io.File;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Record, review and save on the scan screen opened from the check tab: a take too short for a clip is refused;
 * a clip's frames are reviewed on the seek bar and saved as a video; a length measure is saved as the frame and
 * a picture of the measurement on it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanRecordTest {

    @Test
    public void clipsAndMeasurementsAreSavedFromTheScanScreen() throws Exception {
        System.setProperty(UltrasoundEngine.PROBE_PROPERTY, "convex");
        try (ClinicBackend backend = new ClinicBackend(ClinicBackend.APP_SIGN_KEY, "13800000000", "secret123", "Dr Scan").start()) {
            backend.check().addProduct(3, "肝胆", ProbePartIdEnum.LIVERANDGALL.partId());
            RamzedScanActivity screen = SessionScanTest.startCheck(backend, SessionScanTest.openCheckPage(backend));
            NanoDataUtil exam = NanoDataUtil.getInstance();
            SessionScanTest.waitFor(() -> screen.probePartId);

            // A take stopped at once holds too few frames for a clip: saving it is refused and stores nothing.
            take(screen, 1);
            screen.binding.btnSaveData.performClick();
            assertEquals("录制时间太短，请继续扫查", ShadowToast.getTextOfLatestToast());
            assertTrue(exam.getDataLists().isEmpty());

            // A longer take is reviewed frame by frame on the seek bar, then saved as a video.
            take(screen, 16);
            Bitmap last = screen.binding.probeImageView.currentBitmap;
            screen.binding.seekBarFrames.setProgress(0);
            assertEquals(0, ImageCache.getInstance().currentIndex);
            assertNotSame(last, screen.binding.probeImageView.currentBitmap);
            screen.binding.btnSaveData.performClick();
            NanoExamData clip = SessionScanTest.waitFor(() -> {
                List<NanoExamData> saved = exam.getDataLists();
                return saved.size() == 1 && !saved.get(0).isSaving() ? saved.get(0) : null;
            });
            assertEquals(SaveFileTypeEnum.video, ScanDataTypeEnum.valueOf(clip.getDataType()).saveFileType());
            assertTrue(new File(exam.nanoDir(), clip.getFile_path()).length() > 0);

            // A length measure on a take is saved as the frame and, linked to it, a picture carrying the measurement.
            SessionScanTest.waitFor(() -> screen.probe.isAlive() ? true : null);
            SessionScanTest.takeAndMeasure(screen);
            screen.binding.btnSaveData.performClick();
            NanoExamData frame = find(exam, ScanDataTypeEnum.measureAssessPic);
            NanoExamData marked = find(exam, ScanDataTypeEnum.measurePic);
            assertEquals(frame.getFile_path().replaceFirst("\\.jpg$", ""), marked.getOrigin_file_instance());
            assertTrue("the saved picture shows the measure line", hasYellow(new File(exam.nanoDir(), marked.getFile_path())));
            assertTrue(!hasYellow(new File(exam.nanoDir(), frame.getFile_path())));
        } finally {
            System.clearProperty(UltrasoundEngine.PROBE_PROPERTY);
        }
    }

    /** Records a take of at least the given number of frames from live imaging; stopping it freezes the image. */
    private static void take(RamzedScanActivity screen, int frames) throws InterruptedException {
        SessionScanTest.waitFor(() -> screen.probe.isAlive() ? true : null);
        SessionScanTest.tap(screen.binding.btnRecord);
        SessionScanTest.waitFor(() -> ImageCache.getInstance().getCount() >= frames ? true : null);
        SessionScanTest.tap(screen.binding.btnRecord);
        SessionScanTest.waitFor(() -> screen.binding.btnSaveData.isShown() ? true : null);
    }

    private static NanoExamData find(NanoDataUtil exam, ScanDataTypeEnum type) {
        return exam.getDataLists().stream().filter(d -> d.getDataType() == type.value()).findFirst().orElseThrow(AssertionError::new);
    }

    /** The frames are grey; the measure line is drawn in yellow. */
    private static boolean hasYellow(File picture) {
        Bitmap b = BitmapFactory.decodeFile(picture.getPath());
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                int p = b.getPixel(x, y);
                if (((p >> 16) & 0xff) > 180 && ((p >> 8) & 0xff) > 180 && (p & 0xff) < 80) return true;
            }
        }
        return false;
    }
}
