package com.calnero.mzt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import app.deviation.DeviationAnalyzer;
import backend.ClinicBackend;
import com.calnero.allprobe.ScanStep;
import com.calnero.allprobe.ramzed.RamzedScanActivity;
import com.calnero.basemodule.enums.ScanMarkIdEnum;
import com.calnero.basemodule.widget.newscanview.ProbeImageView;
import com.calnero.baseprobe.ProbePartIdEnum;
import com.ramzed.ultrasound.sdk.UltrasoundEngine;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The AI guidance of the carotid scan on the session scan screen opened from the check tab: once the carotid's presets
 * apply, the line probe's frames (a neck phantom with a vessel in the middle, at the presets' gain and depth) are
 * segmented by the cross-section model, the vessel is outlined over the image and, found in the middle, the guide
 * asks to start recording; with the gain dragged down to nothing the model finds no vessel: the outline goes and the
 * guide goes back to the step's own guide.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AiGuidanceTest {

    /** Without a mark layer the thyroid's side is told against the deviated layer as it is against the mark. */
    @Test
    public void thyroidSideWithoutMark() {
        List<List<int[]>> deviated = Collections.singletonList(Collections.singletonList(new int[]{300, 0}));
        List<List<int[]>> thyroid = Collections.singletonList(Collections.singletonList(new int[]{100, 0}));
        assertArrayEquals(new boolean[]{true, true}, DeviationAnalyzer.Companion.checkDeviation(ProbePartIdEnum.THYROID,
                ScanMarkIdEnum.left, Arrays.asList(deviated, Collections.emptyList(), thyroid)));
    }

    @Test
    public void carotidVesselIsOutlinedAndGuided() throws Exception {
        System.setProperty(UltrasoundEngine.PROBE_PROPERTY, "line");
        try (ClinicBackend backend = new ClinicBackend(ClinicBackend.APP_SIGN_KEY, "13800000000", "secret123", "Dr Scan").start()) {
            RamzedScanActivity screen = SessionScanTest.startCheck(backend, SessionScanTest.openCheckPage(backend));
            PatientTabTest.waitFor(() -> screen.probePartId == ProbePartIdEnum.CAROTID && screen.probe.isAlive() ? true : null);
            // The carotid's presets (posted 700 ms after the part is chosen) take the probe to 3 cm.
            PatientTabTest.waitFor(() -> "3.0".equals(screen.binding.tvDepth.getText().toString()) ? true : null);

            // The guide opens on the first step still to scan; the vessel found in the middle is outlined, and the
            // guide asks to start recording.
            PatientTabTest.waitFor(() -> ScanStep.common_start_record.tip.equals(screen.binding.tvStepGuide.getText().toString())
                    && outline(screen.binding.probeImageView) > 0 ? true : null);

            // The gain dragged from the right edge to the left: the image goes dark and the vessel is lost; the
            // outline goes and the guide goes back to the step's own.
            drag(screen.binding.scanControlView);
            assertEquals("0", screen.binding.tvGain.getText().toString());
            PatientTabTest.waitFor(() -> ScanStep.carotid_supine.tip.equals(screen.binding.tvStepGuide.getText().toString())
                    && outline(screen.binding.probeImageView) == 0 ? true : null);
        } finally {
            System.clearProperty(UltrasoundEngine.PROBE_PROPERTY);
        }
    }

    /** Drags across the top of the view from its right edge to its left. */
    private static void drag(View view) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() * 0.1f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.getWidth() - 1, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, view.getWidth() - 1 - i * view.getWidth() / 10f, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 0, y, 0));
        SessionScanTest.idleOnce();
    }

    /** Pixels of the drawn image in the outline's green: the AI's outline over the grey B-mode frame. */
    private static int outline(ProbeImageView image) {
        Bitmap shot = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        image.draw(new Canvas(shot));
        int n = 0;
        for (int y = 0; y < shot.getHeight(); y++) {
            for (int x = 0; x < shot.getWidth(); x++) {
                int p = shot.getPixel(x, y);
                int r = (p >> 16) & 0xff, g = (p >> 8) & 0xff, b = p & 0xff;
                if (g > r + 40 && g > b + 40) n++;
            }
        }
        return n;
    }
}
