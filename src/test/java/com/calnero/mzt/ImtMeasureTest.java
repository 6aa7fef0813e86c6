package com.calnero.mzt;

import static com.calnero.mzt.SessionScanTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import app.camera.ProbeHosts;
import app.imaging.ImagingProbe;
import app.imaging.ProbeManager;
import backend.ClinicBackend;
import com.calnero.allprobe.probetech.MyTechScanActivity;
import com.calnero.basemodule.widget.newscanview.ProbeImageView;
import com.calnero.baseprobe.ProbePartIdEnum;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import probe.StandInProbe;

/**
 * IMT measure on the MyTech session screen (the only probe the code offers it for), carotid, from the check tab: on
 * the frozen take the measure menu offers IMT; its box dragged over the stand-in probe's bright target measures the
 * target's height (the IMT measure library's stand-in finds its edges) and shows it in millimetres; dragged onto
 * plain speckle, it finds no wall and the thickness is hidden. The length measure then draws its line with its length
 * in millimetres at the scale the kit's view hands on with each frame.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ImtMeasureTest {

    @Before
    public void probeOnThisHost() {
        MyTechSessionTest.onThisHost();
    }

    @Test
    public void imtMeasuresTheWallInItsBox() throws Exception {
        try (ClinicBackend backend = new ClinicBackend(ClinicBackend.APP_SIGN_KEY, "13800000000", "secret123", "Dr Scan").start();
             StandInProbe probe = new StandInProbe(ProbeHosts.host())) {
            MyTechScanActivity screen = MyTechSessionTest.open(backend, probe);
            MyTechSessionTest.goLive(screen, probe);
            assertEquals(ProbePartIdEnum.CAROTID, waitFor(() -> screen.probePartId));
            MyTechSessionTest.touch(screen.binding.btnRecord);
            MyTechSessionTest.touch(screen.binding.btnRecord);
            waitFor(() -> !screen.probe.isAlive() && screen.binding.btnMeasure.isShown() ? true : null);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the frozen frame is drawn 80 ms later
            MyTechSessionTest.touch(screen.binding.btnMeasure);
            assertTrue(screen.binding.layoutMeasureBar.btnImtAssess.isShown());
            MyTechSessionTest.touch(screen.binding.layoutMeasureBar.btnImtAssess);

            // The box shows at a fifth of the view; the user finds the target on the frozen image.
            ProbeImageView image = screen.binding.probeImageView;
            image.draw(new Canvas(Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888)));
            float[] m = image.matrixBuffer;
            float[] box = {(image.getWidth() / 5f - m[2]) / m[0], (image.getHeight() / 5f - m[5]) / m[4]};
            int[] target = target(image.getCurrectShowBitmap());
            View thickness = screen.binding.tvThickness;

            drag(image, m, box, target[0] - 10, target[1] - 10);
            assertTrue(thickness.isShown());
            double shown = Double.parseDouble(screen.binding.tvThickness.getText().toString().replaceAll("[^0-9.]", ""));
            // The scaled image blurs the target's edges over a few pixels.
            double height = (target[2] - target[1]) * image.getMmPerPx();
            assertEquals(height, shown, 3 * image.getMmPerPx());

            // Below the target there is only speckle: no wall.
            drag(image, m, box, target[0] - 10, target[2] + 40);
            assertFalse(thickness.isShown());

            // The length measure: a line across the middle of the frozen image, drawn with its length in millimetres,
            // at the kit's scale: more than nothing and less than the probe's deepest view.
            MyTechSessionTest.touch(screen.binding.layoutMeasureBar.btnMeasure);
            image.draw(new Canvas(Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888)));
            waitFor(() -> screen.binding.layoutAiTags.getChildCount() > 0 ? true : null);
            String length = ((TextView) screen.binding.layoutAiTags.getChildAt(0)).getText().toString();
            assertTrue(length, length.matches("[0-9]+\\.[0-9]{2}mm"));
            ImagingProbe kit = ProbeManager.getInstance(null).getCurrentProbe();
            double mm = Double.parseDouble(length.replace("mm", ""));
            assertTrue(length, mm > 5 && mm < kit.settings.thresholds[kit.settings.thresholds.length - 1]);
        }
    }

    /** Drags the IMT box by its middle so that its top-left corner comes to (x, y) in bitmap pixels. */
    private static void drag(ProbeImageView image, float[] m, float[] box, float x, float y) {
        float fromX = (box[0] + 30) * m[0] + m[2], fromY = (box[1] + 30) * m[4] + m[5];
        float toX = fromX + (x - box[0]) * m[0], toY = fromY + (y - box[1]) * m[4];
        long t = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, toY, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, toY, 0));
        box[0] = x;
        box[1] = y;
    }

    /** The stand-in probe's target: a solid grey block; returns its left, top and bottom (exclusive) in the bitmap. */
    private static int[] target(Bitmap b) {
        for (int y = 0; y < b.getHeight() - 9; y++) {
            for (int x = 0; x < b.getWidth() - 9; x++) {
                if (solid(b, x, y)) {
                    int bottom = y;
                    while (bottom < b.getHeight() && grey(b.getPixel(x + 4, bottom)) >= 0) bottom++;
                    return new int[]{x, y, bottom};
                }
            }
        }
        throw new AssertionError("no target on the frozen image");
    }

    private static boolean solid(Bitmap b, int x, int y) {
        for (int dy = 0; dy < 9; dy++) {
            for (int dx = 0; dx < 9; dx++) {
                if (grey(b.getPixel(x + dx, y + dy)) < 0) return false;
            }
        }
        return true;
    }

    /** A bright, unsaturated pixel's grey level, else -1. */
    private static int grey(int c) {
        int r = (c >> 16) & 255, g = (c >> 8) & 255, bl = c & 255;
        return Math.abs(r - g) < 30 && Math.abs(g - bl) < 30 && g >= 90 ? g : -1;
    }

    @After
    public void closeScreen() {
        MyTechSessionTest.close();
    }
}
