package com.calnero.mzt;

import static com.calnero.mzt.ProbeDiscoveryTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import app.camera.ProbeHosts;
import app.imaging.ProbeManager;
import app.imaging.ScanView;
import app.ui.ScanFragment;
import com.calnero.senz.R;
import com.mimero.wirelessusgkit.view.GeneralView;
import com.mimero.wirelessusgkit.view.ReportActivity;
import com.mimero.wirelessusgkit.view.ScanActivity;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.stream.IntStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowToast;
import probe.StandInProbe;

/**
 * Cine review and saving on the kit screen: frames the stand-in probe streams are frozen, a fling steps the cine back
 * one frame, and saving writes the shown image as a JPEG and a DICOM file, which read back; a second save within two
 * seconds is ignored. The cine is saved as a video of all its frames; the patient dialog's report saves its picture.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KitSaveTest {

    @Test
    public void frozenCineIsSteppedAndSavedAsImageDicomAndReport() throws Exception {
        System.setProperty(ProbeHosts.PROPERTY, "127.0.0.1");
        // The user allowed storage when the app asked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File folder = new File(Environment.getExternalStorageDirectory(), "WirelessUSG");
        // Stays null if opening the kit fails, so the finally block tears down only a screen that
        // was actually built.
        ActivityController<ScanActivity> screen = null;
        try (StandInProbe probe = new StandInProbe(ProbeHosts.host())) {
            screen = KitScanTest.openKit(probe, "WL0301");
            ScanActivity activity = screen.get();
            ScanFragment fragment = (ScanFragment) activity.getSupportFragmentManager().getFragments().get(0);
            ProbeManager manager = ProbeManager.getInstance(null);
            ScanView session = manager.getSession();
            activity.findViewById(R.id.button_freeze).performClick();
            // At least four stored frames are needed so that stepping back one frame still leaves
            // a distinct earlier frame to compare against.
            waitFor(() -> session.isRunning() && ScanFragment.getScanFrames(fragment).size() >= 4, "live frames");
            activity.findViewById(R.id.button_freeze).performClick();
            View save = activity.findViewById(R.id.button_save_image);
            waitFor(() -> !session.isRunning() && save.isEnabled(), "frozen, with saving enabled");

            // A fling to the left steps the frozen cine back one frame.
            GeneralView view = GeneralView.getInstance();
            // The label reads "shown/total" with the shown frame counted from 1. With 5 frames it
            // starts at "5/5", the fling turns it into "4/5", and the record shown is then list
            // index 3, which is count - 2.
            int count = ScanFragment.getScanFrames(fragment).size();
            assertEquals(count + "/" + count, view.countLabel.getText().toString());
            // Moves from x 600 to x 100, which is leftwards. The helper also sends two
            // intermediate points at about 433 and 267.
            fling(view.rootView, 600, 100);
            waitFor(() -> view.countLabel.getText().toString().equals((count - 1) + "/" + count), "the frame before");
            // Checks identity, not equality: the view must hold the stored frame's own record
            // object.
            assertTrue(view.scanRecord == ScanFragment.getScanFrames(fragment).get(count - 2).image);

            // Saving writes the shown image as JPEG and as DICOM; a second tap within two seconds is ignored.
            int toasts = ShadowToast.shownToastCount();
            // Two taps in a row check the debounce. Only one toast may appear, and only one .jpg
            // and one .dcm file may exist afterwards.
            save.performClick();
            save.performClick();
            assertEquals("one save, one toast", toasts + 1, ShadowToast.shownToastCount());
            assertEquals(activity.getString(R.string.success_complete), ShadowToast.getTextOfLatestToast());
            View area = ScanFragment.getImageArea();
            Bitmap jpeg = BitmapFactory.decodeFile(only(folder, ".jpg").getPath());
            assertEquals(area.getWidth(), jpeg.getWidth());
            assertEquals(area.getHeight(), jpeg.getHeight());
            byte[] dicom = Files.readAllBytes(only(folder, ".dcm").toPath());
            // DICOM files carry "DICM" at bytes 128 to 131, right after the 128-byte preamble.
            assertArrayEquals("DICM".getBytes(StandardCharsets.US_ASCII), Arrays.copyOfRange(dicom, 128, 132));
            assertTrue("JPEG baseline transfer syntax", new String(dicom, StandardCharsets.ISO_8859_1).contains("1.2.840.10008.1.2.4.50"));
            // The embedded image is found by the JPEG start-of-image marker and decoded from that
            // offset. The check is that the DICOM pixel data is a real JPEG of the image area's
            // width.
            int soi = indexOf(dicom, new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF});
            Bitmap pixels = BitmapFactory.decodeByteArray(dicom, soi, dicom.length - soi);
            assertEquals(area.getWidth(), pixels.getWidth());

            // The cine saved as a video: every stored frame goes through the device's H.264 encoder (here a
            // pass-through codec of the platform shadows) into the video file.
            int width = (area.getWidth() + 8) / 16 * 16;
            int height = (area.getHeight() + 8) / 16 * 16;
            // A YUV 4:2:0 frame is one full-size luma plane plus half that again for chroma. A 320
            // x 240 frame is therefore 115200 bytes.
            int frameSize = width * height * 3 / 2;
            // Registers an encoder advertising video/avc at exactly the rounded size, in the
            // semi-planar YUV 4:2:0 colour format, so the app's encoder lookup can find it.
            ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("stand-in.avc.encoder").setIsEncoder(true)
                    .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setIsEncoder(true)
                            .setMediaFormat(MediaFormat.createVideoFormat("video/avc", width, height))
                            .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar}).build())
                    .build());
            // Input and output buffers are each one frame, and the encoder copies input bytes
            // unchanged. Each written frame therefore appears raw in the output.
            ShadowMediaCodec.addEncoder("stand-in.avc.encoder", new ShadowMediaCodec.CodecConfig(frameSize, frameSize, (in, out) -> out.put(in)));
            activity.findViewById(R.id.button_save_video).performClick();
            waitFor(() -> !fragment.savingVideo, "the video written");
            assertEquals(activity.getString(R.string.video_complete), ShadowToast.getTextOfLatestToast());
            byte[] video = Files.readAllBytes(only(folder, ".mp4").toPath());
            // Because the encoder passes data through, the file length must equal one frame's
            // bytes for every stored frame.
            assertEquals(count * frameSize, video.length);
            for (int frame = 0; frame < count; frame++) {
                int at = frame * frameSize;
                // Only the luma plane of each frame is scanned: a frame that was actually drawn
                // has at least one non-zero luma byte.
                assertTrue("frame " + frame + " has its picture", IntStream.range(at, at + width * height).anyMatch(i -> video[i] != 0));
            }
            // With no H.264 encoder on the device the video cannot be written, and the save says so.
            ShadowMediaCodecList.reset();
            activity.findViewById(R.id.button_save_video).performClick();
            waitFor(() -> !fragment.savingVideo, "the video given up");
            assertEquals(activity.getString(R.string.defeated_complete), ShadowToast.getTextOfLatestToast());

            // The patient dialog's report opens the report screen, whose save writes the report picture.
            activity.findViewById(R.id.button_patient).performClick();
            // Asserts the button words of the patient dialog, which only exists once the patient
            // button has been tapped.
            assertEquals("男 女 确定 取消", KitSettingsTest.words(fragment.patientPrintView, R.id.print_patient_sex_m,
                    R.id.print_patient_sex_f, R.id.print_patient_sure, R.id.print_patient_cancel));
            assertEquals("报告", fragment.patientPrintView.findViewById(R.id.patient_btn_report).getContentDescription());
            fragment.patientPrintView.findViewById(R.id.patient_btn_report).performClick();
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertEquals(ReportActivity.class.getName(), opened.getComponent().getClassName());
            // Robolectric records the started intent without launching anything, so the report
            // screen is built here from that intent.
            ReportActivity report = Robolectric.buildActivity(ReportActivity.class, opened).setup().get();
            // The page view is taken before saving, because its size is what the saved picture
            // must match.
            View page = report.findViewById(R.id.report_save_lay);
            report.findViewById(R.id.report_save).performClick();
            // Saving finishes the report screen.
            assertTrue(report.isFinishing());
            // Named by the second like the snapshot, the report picture may take its place.
            File[] pictures = folder.listFiles((d, name) -> name.endsWith(".jpg"));
            assertTrue(Arrays.stream(pictures).map(f -> BitmapFactory.decodeFile(f.getPath()))
                    .anyMatch(b -> b.getWidth() == page.getWidth() && b.getHeight() == page.getHeight()));
        } finally {
            if (screen != null) {
                screen.pause().stop().destroy();
            }
        }
    }

    /**
     * Fails, listing the names found, unless exactly one file in the folder ends with the suffix.
     */
    private static File only(File folder, String suffix) {
        List<File> files = Arrays.asList(folder.listFiles((d, name) -> name.endsWith(suffix)));
        assertEquals(files.toString(), 1, files.size());
        return files.get(0);
    }

    /**
     * Naive scan that returns the first offset where the pattern fully matches. A pattern that
     * never occurs fails the test rather than returning -1.
     */
    private static int indexOf(byte[] data, byte[] part) {
        for (int i = 0; i + part.length <= data.length; i++) {
            if (Arrays.equals(Arrays.copyOfRange(data, i, i + part.length), part)) {
                return i;
            }
        }
        throw new AssertionError("no JPEG in the DICOM file");
    }

    /**
     * The four touch points are spaced 10 ms apart: DOWN, two MOVEs and UP, all at the view's
     * vertical centre. Each event is recycled once it has been dispatched.
     */
    private static void fling(View view, float fromX, float toX) {
        long start = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        float[] xs = {fromX, (fromX * 2 + toX) / 3, (fromX + toX * 2) / 3, toX};
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(start, start + 10L * i, action, xs[i], y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }
}
