package com.calnero.mzt;

import static com.calnero.mzt.SessionScanTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.camera.ProbeHosts;
import backend.ClinicBackend;
import com.calnero.allprobe.probetech.MyTechScanActivity;
import com.calnero.basemodule.enums.SaveFileTypeEnum;
import com.calnero.baseprobe.ProbePartIdEnum;
import com.calnero.basemodule.enums.ScanDataTypeEnum;
import com.calnero.basemodule.module.nanomodel.NanoExamData;
import com.calnero.platform.utlis.NanoDataUtil;
import imagecache.ImageCache;
import java.io.File;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import probe.StandInProbe;

/**
 * Quick save on the MyTech session screen, touched as a user touches it on a phone-sized screen: with the session
 * live on the stand-in probe and the breast picked in the part dialog (the image shows whole, none of the kit's own
 * controls over it), a take is recorded and stopped (which freezes the probe), dropped with re-record (the
 * probe goes live again) and recorded again; a long press on the quick-save control then saves the take, and the saved file lies in the exam's folder where the exam
 * data names it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MyTechQuickSaveTest {

    @Before
    public void probeOnThisHost() {
        MyTechSessionTest.onThisHost();
    }

    @Test
    public void aLongPressOnQuickSaveSavesTheFrozenTake() throws Exception {
        try (ClinicBackend backend = new ClinicBackend(ClinicBackend.APP_SIGN_KEY, "13800000000", "secret123", "Dr Scan").start();
             StandInProbe probe = new StandInProbe(ProbeHosts.host())) {
            backend.check().addProduct(3, "乳腺", ProbePartIdEnum.BREAST.partId());
            MyTechScanActivity screen = MyTechSessionTest.open(backend, probe);
            MyTechSessionTest.goLive(screen, probe);
            waitFor(() -> screen.probePartId);

            // The breast, picked in the part dialog (the carotid the probe opens on hides quick save when frozen).
            MyTechSessionTest.touch(screen.binding.btnCheckPart);
            Dialog parts = waitFor(() -> ShadowDialog.getLatestDialog());
            RecyclerView grid = parts.findViewById(com.calnero.senz.R.id.rv_part_select);
            View breast = waitFor(() -> {
                for (int i = 0; i < grid.getChildCount(); i++) {
                    TextView name = grid.getChildAt(i).findViewById(com.calnero.senz.R.id.img_parts_name);
                    if ("乳腺".equals(name.getText().toString())) return grid.getChildAt(i);
                }
                return null;
            });
            MyTechSessionTest.touch(breast);
            waitFor(() -> screen.probePartId == ProbePartIdEnum.BREAST && screen.probe.isAlive() && probe.df.imaging() ? true : null);
            View quickSave = screen.binding.btnQuickSave;
            waitFor(() -> quickSave.isShown() ? true : null);
            // Outside carotid and thyroid the kit's view is the image the user sees, with none of its controls.
            assertFalse(screen.binding.probeImageView.isShown());
            assertNull(controlShown(MyTechSessionTest.kit(screen).requireView()));
            NanoDataUtil exam = NanoDataUtil.getInstance();

            // While live a long press saves nothing.
            longPress(quickSave);
            assertTrue(exam.getDataLists().isEmpty());
            MyTechSessionTest.touch(screen.binding.btnRecord);
            waitFor(() -> ImageCache.getInstance().getCount() >= 16 ? true : null);
            MyTechSessionTest.touch(screen.binding.btnRecord);
            waitFor(() -> !screen.probe.isAlive() && !probe.df.imaging() ? true : null);

            // Re-record drops the take and the probe goes live again for a second one.
            MyTechSessionTest.touch(screen.binding.btnReRecord);
            waitFor(() -> screen.probe.isAlive() && probe.df.imaging() ? true : null);
            MyTechSessionTest.touch(screen.binding.btnRecord);
            waitFor(() -> ImageCache.getInstance().getCount() >= 16 ? true : null);
            MyTechSessionTest.touch(screen.binding.btnRecord);
            waitFor(() -> !screen.probe.isAlive() ? true : null);

            // Frozen: the long press saves the take (taps closer than the app's double-tap guard are dropped, so it
            // is pressed again until the save shows).
            long[] next = {0};
            NanoExamData saved = waitFor(() -> {
                List<NanoExamData> data = exam.getDataLists();
                if (data.isEmpty() && System.currentTimeMillis() > next[0]) {
                    next[0] = System.currentTimeMillis() + 1000;
                    longPress(quickSave);
                }
                return data.size() == 1 && !data.get(0).isSaving() ? data.get(0) : null;
            });
            assertEquals(SaveFileTypeEnum.video, ScanDataTypeEnum.valueOf(saved.getDataType()).saveFileType());
            assertTrue(new File(exam.nanoDir(), saved.getFile_path()).length() > 0);
        }
    }

    /** A button or a label with words that shows in this view outside the image area (with its own labels), or null. */
    private static View controlShown(View view) {
        if (!view.isShown() || view.getId() == com.calnero.senz.R.id.image_area) return null;
        if (view instanceof ImageButton || view instanceof TextView && ((TextView) view).length() > 0) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View shown = controlShown(((ViewGroup) view).getChildAt(i));
            if (shown != null) return shown;
        }
        return null;
    }

    /** A user's long press on the view, through the window. */
    private static void longPress(View view) {
        try {
            MyTechSessionTest.press(view, ViewConfiguration.getLongPressTimeout() + 100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    @After
    public void closeScreen() {
        MyTechSessionTest.close();
    }
}
