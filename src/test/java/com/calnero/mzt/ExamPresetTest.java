package com.calnero.mzt;

import static com.calnero.mzt.ProbeDiscoveryTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;
import app.camera.ProbeHosts;
import app.imaging.ProbeManager;
import app.ui.ScanFragment;
import com.calnero.senz.R;
import com.mimero.wirelessusgkit.view.ScanActivity;
import exam.ExamRepository;
import java.util.Arrays;
import java.util.List;
import model.ScanFrame;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import probe.DfLink;
import probe.StandInProbe;

/**
 * Per-model exam presets on the kit screen: a discovered SL-2 (a linear DF model) offers the exams of its own preset
 * string once it is live (its placeholder, picked before, is no exam), and choosing one in the screen's exam popup
 * sends that exam's gain and zoom to the probe,
 * whose frames are then computed at that gain. An exam code outside the exam list is ignored.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExamPresetTest {

    @Test
    public void theChosenExamsPresetReachesTheProbe() throws Exception {
        System.setProperty(ProbeHosts.PROPERTY, "127.0.0.1");
        ActivityController<ScanActivity> screen = null;
        try (StandInProbe probe = new StandInProbe(ProbeHosts.host())) {
            screen = KitScanTest.openKit(probe, "WL0102");
            ScanActivity activity = screen.get();
            ProbeManager manager = ProbeManager.getInstance(null);
            ScanFragment fragment = (ScanFragment) activity.getSupportFragmentManager().getFragments().get(0);
            // Before the probe is live the exam popup holds its placeholder, which reads 检查部位; picked, it is no exam.
            activity.findViewById(R.id.lay_examinations).performClick();
            ListView placeholder = ScanFragment.getExaminationPopup(fragment).getContentView().findViewById(R.id.examinations_lv);
            assertEquals("检查部位", ((TextView) placeholder.getAdapter().getView(0, null, placeholder)
                    .findViewById(R.id.examination_name)).getText().toString());
            placeholder.performItemClick(null, 0, 0);

            // Going live powers the probe on; the screen then lists the model's exams and applies the first (thyroid).
            activity.findViewById(R.id.button_freeze).performClick();
            List<String> exams = ScanFragment.getExaminations(fragment);
            waitFor(() -> exams.contains("msk"), "the probe's exams");
            assertEquals(Arrays.asList("thyroid", "smallParts", "pediatrics", "vascular", "carotid", "breast", "msk"),
                    exams);
            waitFor(() -> probe.df.gain() == 80 && manager.getCurrentProbe().getZoom() == 3, "the thyroid preset");

            // The exam popup offers the model's exams; musculoskeletal scans at gain 40, zoom 1.
            activity.findViewById(R.id.lay_examinations).performClick();
            ListView list = ScanFragment.getExaminationPopup(fragment).getContentView()
                    .findViewById(R.id.examinations_lv);
            list.performItemClick(null, exams.indexOf("msk"), 0);
            waitFor(() -> probe.df.gain() == 40 && manager.getCurrentProbe().getZoom() == 1, "the msk preset");
            assertEquals("肌骨", ((TextView) activity.findViewById(R.id.btn_examinations)).getText().toString());
            assertEquals("msk", ExamRepository.getInstance(null).getCurrentExam("SL-2"));

            // The probe computes its frames at the preset's gain.
            int preset = probe.df.preset();
            waitFor(() -> shownAt(fragment, probe.df.nextFrame(), 40, preset), "a frame at gain 40");

            // A code before the first exam is no exam: nothing changes.
            ScanFragment.selectExamination(99);
            assertEquals("msk", ExamRepository.getInstance(null).getCurrentExam("SL-2"));
        } finally {
            if (screen != null) {
                screen.pause().stop().destroy();
            }
        }
    }

    private static boolean shownAt(ScanFragment fragment, int next, int gain, int preset) {
        for (ScanFrame frame : ScanFragment.getScanFrames(fragment)) {
            for (int n = Math.max(0, next - 20); n < next; n++) {
                if (Arrays.equals(frame.image.image, DfLink.image(n, gain, preset))) {
                    return true;
                }
            }
        }
        return false;
    }
}
