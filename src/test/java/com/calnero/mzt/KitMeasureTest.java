package com.calnero.mzt;

import static com.calnero.mzt.ProbeDiscoveryTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import app.camera.ProbeHosts;
import app.imaging.ProbeManager;
import app.imaging.ScanView;
import app.ui.ScanFragment;
import com.calnero.senz.R;
import com.mimero.wirelessusgkit.view.GeneralView;
import com.mimero.wirelessusgkit.view.ScanActivity;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import probe.StandInProbe;

/**
 * Measuring on a frozen kit image: the stand-in probe streams B frames to the kit screen, the user freezes, picks
 * the length item of the measure menu and taps two points; the length drawn with the marker is their distance at
 * the image's depth scale. A text annotation shows the typed text; a fifth measurement is refused with a message.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KitMeasureTest {

    @Test
    public void lengthMeasuredOnAFrozenImageShowsItsDistance() throws Exception {
        System.setProperty(ProbeHosts.PROPERTY, "127.0.0.1");
        ActivityController<ScanActivity> screen = null;
        try (StandInProbe probe = new StandInProbe(ProbeHosts.host())) {
            screen = KitScanTest.openKit(probe, "WL0201");
            ScanActivity activity = screen.get();
            ScanFragment fragment = (ScanFragment) activity.getSupportFragmentManager().getFragments().get(0);
            ProbeManager manager = ProbeManager.getInstance(null);
            ScanView session = manager.getSession();
            activity.findViewById(R.id.button_freeze).performClick();
            waitFor(() -> session.isRunning() && ScanFragment.getScanFrames(fragment).size() >= 3, "live frames");
            activity.findViewById(R.id.button_freeze).performClick();
            View measure = activity.findViewById(R.id.button_measure);
            waitFor(() -> !session.isRunning() && measure.isEnabled(), "frozen, with the measure button enabled");

            // A B image offers the general measure menu.
            measure.performClick();
            View menu = ScanFragment.getMeasurePopup(fragment).getContentView();
            assertNull("no M-mode items on a B image", menu.findViewById(R.id.measure_bm_height));
            menu.findViewById(R.id.measure_length).performClick();

            GeneralView view = GeneralView.getInstance();
            tap(view.markView, 200, 150);
            tap(view.markView, 200, 350);
            // 200 px on a view as tall as the image's depth: about depth * 200 / height in mm.
            float depth = Float.parseFloat(view.zoomLabel.getText().toString().replaceAll("[^0-9.]", ""));
            String label = activity.getString(R.string.human_length) + ": ";
            String shown = drawnTexts(view.markView).stream().filter(t -> t.startsWith(label)).findFirst().orElse(label);
            assertTrue(shown, shown.endsWith("mm"));
            float length = Float.parseFloat(shown.substring(label.length(), shown.length() - 2));
            assertEquals(depth * 200 / view.rootView.getHeight(), length, depth * 0.01);

            // A text annotation: placed by a tap, typed, committed by a tap elsewhere, drawn with its text.
            activity.findViewById(R.id.button_annote).performClick();
            tap(view.markView, 100, 500);
            view.annotateEditText.setText("left lobe");
            tap(view.markView, 400, 600);
            assertTrue(drawnTexts(view.markView).contains("left lobe"));

            // Four measurements is the most a frame takes: a fifth is refused with the measure_max message.
            for (int i = 0; i < 3; i++) {
                measure.performClick();
                ScanFragment.getMeasurePopup(fragment).getContentView().findViewById(R.id.measure_length).performClick();
                tap(view.markView, 300 + 20 * i, 150);
                tap(view.markView, 300 + 20 * i, 250);
            }
            assertEquals(4, view.markView.annotations.countOf(1));
            measure.performClick();
            ScanFragment.getMeasurePopup(fragment).getContentView().findViewById(R.id.measure_length).performClick();
            assertEquals(activity.getString(R.string.measure_max), ShadowToast.getTextOfLatestToast());
            assertEquals(4, view.markView.annotations.countOf(1));
        } finally {
            if (screen != null) {
                screen.pause().stop().destroy();
            }
        }
    }

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** The texts the view draws. */
    private static List<String> drawnTexts(View view) {
        List<String> texts = new ArrayList<>();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
                super.drawText(text, x, y, paint);
            }

            @Override
            public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
                texts.add(text.subSequence(start, end).toString());
                super.drawText(text, start, end, x, y, paint);
            }
        });
        return texts;
    }
}
