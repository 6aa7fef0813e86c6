package com.calnero.mzt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import app.probe.control.RamzedProbe;
import backend.ClinicBackend;
import com.calnero.allprobe.ramzed.RamzedScanActivity;
import com.calnero.basemodule.widget.newscanview.ProbeImageView;
import com.calnero.basemodule.widget.newscanview.ProbeOverlay;
import com.calnero.baseprobe.ProbeBaseMode;
import com.calnero.baseprobe.ProbePartIdEnum;
import com.ramzed.ultrasound.sdk.UltrasoundEngine;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The scan screen's B/C mode switch from the check tab, with the line probe on the carotid: C puts the probe in
 * colour mode with the screen's ROI box as its colour box, so the frames shown carry colour flow in the vessel
 * inside the drawn box; the depth picked in the parameter dialog reaches the probe and the depth readout; PW is not
 * offered for this probe; back in B the box goes and the frames are grey again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanModeTest {

    @Test
    public void colourModeBoxAndDepth() throws Exception {
        System.setProperty(UltrasoundEngine.PROBE_PROPERTY, "line");
        try (ClinicBackend backend = new ClinicBackend(ClinicBackend.APP_SIGN_KEY, "13800000000", "secret123", "Dr Scan").start()) {
            RamzedScanActivity screen = SessionScanTest.startCheck(backend, SessionScanTest.openCheckPage(backend));
            PatientTabTest.waitFor(() -> screen.probePartId == ProbePartIdEnum.CAROTID && screen.probe.isAlive() ? true : null);
            ShadowLooper.idleMainLooper(800, TimeUnit.MILLISECONDS); // the part's B presets
            UltrasoundEngine engine = ((RamzedProbe) screen.probe).engine;
            ProbeImageView image = screen.binding.probeImageView;
            assertFalse("no PW for this probe", screen.binding.btnPW.isShown());

            // C: the probe goes to colour mode, the box is drawn and the frames show flow inside it.
            screen.binding.btnC.performClick();
            PatientTabTest.waitFor(() -> screen.binding.btnC.isSelected() && colour(image.currentBitmap) > 0 ? true : null);
            assertEquals(ProbeBaseMode.Mode_C, UltrasoundEngine.getCurrentMode());
            assertTrue("the ROI box is drawn", boxDrawn(image));

            // Depth from the parameter dialog: the deepest stop reaches the probe and the readout.
            screen.binding.btnSetting.performClick();
            screen.settingPopup.getContentView().findViewById(com.calnero.senz.R.id.video_setting).performClick();
            assertTrue(screen.probeParamDialog.isShowing());
            screen.probeParamDialog.findViewById(com.calnero.senz.R.id.btnChangeCDepth).performClick();
            SessionScanTest.idleOnce();
            View bar = screen.probeParamDialog.findViewById(com.calnero.senz.R.id.seekBarDepth);
            slide(bar);
            assertEquals(6, engine.get_B_depth());
            PatientTabTest.waitFor(() -> "6.0".equals(screen.binding.tvDepth.getText().toString()) ? true : null);
            screen.probeParamDialog.dismiss();

            // Back to B: the box goes and the frames carry no colour.
            screen.binding.btnB.performClick();
            PatientTabTest.waitFor(() -> screen.binding.btnB.isSelected() && colour(image.currentBitmap) == 0 ? true : null);
            assertEquals(ProbeBaseMode.Mode_B, UltrasoundEngine.getCurrentMode());
            assertFalse(boxDrawn(image));
        } finally {
            System.clearProperty(UltrasoundEngine.PROBE_PROPERTY);
        }
    }

    /** Slides the bar's thumb from its left end to its right end. */
    private static void slide(View bar) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, bar.getWidth() / 2f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, bar.getWidth(), y, 0));
        SessionScanTest.idleOnce();
    }

    /** Pixels of the frame in a colour-flow hue (red or blue well above the grey of B mode). */
    private static int colour(Bitmap frame) {
        if (frame == null) return -1;
        int n = 0;
        for (int y = 0; y < frame.getHeight(); y += 2) {
            for (int x = 0; x < frame.getWidth(); x += 2) {
                int p = frame.getPixel(x, y);
                int r = (p >> 16) & 0xff, g = (p >> 8) & 0xff, b = p & 0xff;
                if (Math.abs(r - b) > 60 && g < Math.max(r, b) - 40) n++;
            }
        }
        return n;
    }

    /** Whether the drawn image shows the box's corner handle (a yellow ball) at its top-left corner. */
    private static boolean boxDrawn(ProbeImageView image) {
        Bitmap shot = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        image.draw(new Canvas(shot));
        float[] m = new float[9];
        image.getImageMatrix().getValues(m);
        ProbeOverlay box = image.roiView;
        int cx = Math.round(box.handleOne.getX() * m[0] + m[2]), cy = Math.round(box.handleOne.getY() * m[4] + m[5]);
        for (int y = Math.max(0, cy - 2); y <= Math.min(shot.getHeight() - 1, cy + 2); y++) {
            for (int x = Math.max(0, cx - 2); x <= Math.min(shot.getWidth() - 1, cx + 2); x++) {
                int p = shot.getPixel(x, y);
                if (((p >> 16) & 0xff) > 200 && ((p >> 8) & 0xff) > 150 && (p & 0xff) < 100) return true;
            }
        }
        return false;
    }
}
