package com.calnero.mzt;

import static com.calnero.mzt.ProbeDiscoveryTest.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import app.camera.ProbeHosts;
import app.camera.ScanRecord;
import app.imaging.ProbeManager;
import app.imaging.RenderCache;
import app.ui.ScanFragment;
import com.calnero.senz.R;
import com.mimero.wirelessusgkit.view.GeneralView;
import com.mimero.wirelessusgkit.view.ScanActivity;
import com.mimero.wirelessusgkit.view.USImageView;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import probe.DfLink;
import probe.StandInProbe;

/**
 * Rendering on the kit screen: a frame the stand-in probe computes is scan-converted into the general view's image,
 * its bright target drawn where the screen's own line/sample mapping puts it, the rest of its line range dim.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KitRenderTest {

    @Test
    public void theProbesTargetIsDrawnWhereTheScanConversionPutsIt() throws Exception {
        System.setProperty(ProbeHosts.PROPERTY, "127.0.0.1");
        ActivityController<ScanActivity> screen = null;
        try (StandInProbe probe = new StandInProbe(ProbeHosts.host())) {
            screen = KitScanTest.openKit(probe, "WL0103");
            ScanActivity activity = screen.get();
            ProbeManager manager = ProbeManager.getInstance(null);
            activity.findViewById(R.id.button_freeze).performClick();
            // Going live applies the exam's preset (the SL-2's first exam, thyroid: gain 80, zoom 3).
            waitFor(() -> manager.getCurrentProbe().getZoom() == 3 && probe.df.gain() == 80, "the exam's preset");
            int first = probe.df.nextFrame();
            waitFor(() -> probe.df.nextFrame() > first + 3 && activity.findViewById(R.id.general_image) != null
                    && ((USImageView) activity.findViewById(R.id.general_image)).bitmap != null, "drawn frames");
            activity.findViewById(R.id.button_freeze).performClick();
            waitFor(() -> !probe.df.imaging(), "frozen");
            shadowOf(Looper.getMainLooper()).idle();

            // The frozen image is the last frame drawn: find its number among those the probe computed.
            ScanRecord shown = GeneralView.getInstance().scanRecord;
            int gain = probe.df.gain();
            int preset = probe.df.preset();
            int n = -1;
            for (int i = probe.df.nextFrame() - 1; i >= 0 && n < 0; i--) {
                if (Arrays.equals(shown.image, DfLink.image(i, gain, preset))) {
                    n = i;
                }
            }
            assertTrue("the drawn frame is one the probe computed", n >= 0);
            // The exam's zoom leaves the side lines out of view: the frame of this loop whose target is on the middle
            // line is rendered in its place.
            n = n - n % DfLink.LINES + DfLink.LINES / 2;
            shown.image = DfLink.image(n, gain, preset);
            // Re-render it, as the frozen screen does, and look where the target (line n % 128 at sample
            // preset * 512 / 14) and the same depth on a far line land.
            RenderCache cache = RenderCache.obtain("GENERAL_VIEW_DSCOR");
            Bitmap image = cache.renderM(shown);
            int line = n % DfLink.LINES;
            int depth = preset * DfLink.SAMPLES / 14;
            int far = line + DfLink.LINES / 6;
            double target = grey(image, cache, line, depth);
            double elsewhere = grey(image, cache, far, depth);
            assertTrue("target " + target + " vs far line " + elsewhere, target > elsewhere + 60);
        } finally {
            if (screen != null) {
                screen.pause().stop().destroy();
            }
        }
    }

    /** Mean grey of the 3x3 pixels of the converted image where the screen maps this line and sample. */
    private static double grey(Bitmap image, RenderCache cache, int line, int sample) {
        RenderCache.FloatPoint p = cache.screenToProbe(new RenderCache.FloatPoint(sample, line));
        int x = Math.round(p.x / cache.getScale());
        int y = Math.round(p.y / cache.getScale());
        double sum = 0;
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                int px = Math.max(0, Math.min(image.getWidth() - 1, x + dx));
                int py = Math.max(0, Math.min(image.getHeight() - 1, y + dy));
                sum += image.getPixel(px, py) & 0xFF;
            }
        }
        return sum / 9;
    }
}
