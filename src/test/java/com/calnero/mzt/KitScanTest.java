package com.calnero.mzt;

import static com.calnero.mzt.ProbeDiscoveryTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import app.camera.ControllableDevice;
import app.camera.ProbeHosts;
import app.camera.ScanRecord;
import app.imaging.ProbeManager;
import app.imaging.ScanView;
import app.ui.ScanFragment;
import com.calnero.senz.R;
import com.mimero.wirelessusgkit.view.ScanActivity;
import com.mimero.wirelessusgkit.view.USImageView;
import java.util.Arrays;
import model.ScanFrame;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import probe.DfLink;
import probe.StandInProbe;

/**
 * The kit live scan screen (ScanActivity with ScanFragment) against the stand-in probe: a DF model is discovered and
 * its ControllableDevice connects the DF links; the freeze button switches imaging on and off at the probe; frames
 * the stand-in computes are drawn, brighter after gain +; a frame with a bad record header is dropped whole.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KitScanTest {

    @Test
    public void kitScreenDrawsTheProbesFramesAndFreezes() throws Exception {
        System.setProperty(ProbeHosts.PROPERTY, "127.0.0.1");
        ActivityController<ScanActivity> screen = null;
        try (StandInProbe probe = new StandInProbe(ProbeHosts.host())) {
            screen = openKit(probe, "WL0101");
            ScanActivity activity = screen.get();
            ProbeManager manager = ProbeManager.getInstance(null);
            ScanFragment fragment = (ScanFragment) activity.getSupportFragmentManager().getFragments().get(0);
            assertEquals("SL-2", manager.getCurrentProbe().getModel());
            ScanView session = manager.getSession();
            // The device connects with imaging off: the probe sends nothing until the user goes live.
            assertFalse(probe.df.imaging());
            assertFalse(session.isRunning());

            activity.findViewById(R.id.button_freeze).performClick();
            waitFor(() -> probe.df.imaging() && session.isRunning(), "imaging on");
            // B frames are drawn by the general view, which the screen attaches with the first frame.
            waitFor(() -> brightness(activity) > 0, "a drawn frame");
            // Going live applies the exam's preset (the SL-2's first exam, thyroid: gain 80, zoom 3).
            waitFor(() -> manager.getCurrentProbe().getZoom() == 3, "the exam's preset");

            // Gain + raises the probe's gain; the frames it computes from then on are drawn brighter.
            int gain = probe.df.gain();
            double before = brightness(activity);
            for (int i = 0; i < 20; i++) {
                activity.findViewById(R.id.button_gain_add).performClick();
            }
            waitFor(() -> probe.df.gain() == Math.min(105, gain + 20), "gain " + (gain + 20) + " at the probe");
            waitFor(() -> brightness(activity) > before * 1.15, "a brighter frame");

            // A frame with one record whose sync bytes are wrong never reaches the screen; the next one does.
            int broken = probe.df.breakNextRecord();
            int level = probe.df.gain();
            int preset = probe.df.preset();
            waitFor(() -> shown(fragment, DfLink.image(broken + 2, level, preset)), "the frame after the broken one");
            assertFalse("the frame with the bad record is dropped", shown(fragment, DfLink.image(broken, level, preset)));
            assertTrue(shown(fragment, DfLink.image(broken + 1, level, preset)));

            // Freeze switches imaging off at the probe; the stream stops.
            activity.findViewById(R.id.button_freeze).performClick();
            waitFor(() -> !probe.df.imaging() && !session.isRunning(), "frozen");
            int last = probe.df.nextFrame();
            activity.findViewById(R.id.button_freeze).performClick();
            waitFor(() -> probe.df.imaging() && probe.df.nextFrame() > last, "live again");
        } finally {
            if (screen != null) {
                screen.pause().stop().destroy();
            }
        }
    }

    /**
     * Opens the kit screen, has the stand-in SL-2 announce itself once the screen has built its views (15 ms after its
     * view is made), and waits until the screen has taken the device's notice that the DF links are up: the user
     * taps from then on.
     */
    static ActivityController<ScanActivity> openKit(StandInProbe probe, String serial) {
        ActivityController<ScanActivity> screen = Robolectric.buildActivity(ScanActivity.class).setup();
        ScanFragment fragment = (ScanFragment) screen.get().getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> ScanFragment.getImageArea() != null, "the screen's views");
        probe.announce("SL-2 LC", serial);
        ProbeManager manager = ProbeManager.getInstance(null);
        waitFor(() -> manager.getSession() instanceof ControllableDevice && fragment.liveActive, "the DF links' notice");
        return screen;
    }

    private static boolean shown(ScanFragment fragment, byte[] lines) {
        for (ScanFrame frame : ScanFragment.getScanFrames(fragment)) {
            ScanRecord record = frame.image;
            if (Arrays.equals(record.image, lines)) {
                return true;
            }
        }
        return false;
    }

    private static double brightness(ScanActivity activity) {
        USImageView image = activity.findViewById(R.id.general_image);
        return image == null || image.bitmap == null ? 0 : brightness(image.bitmap);
    }

    private static double brightness(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        long sum = 0;
        for (int p : pixels) {
            sum += (p >> 8) & 0xFF;
        }
        return pixels.length == 0 ? 0 : (double) sum / pixels.length;
    }
}
