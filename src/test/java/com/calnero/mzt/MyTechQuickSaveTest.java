package com.calnero.mzt;

import static com.calnero.mzt.SessionScanTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import app.camera.ProbeHosts;
import backend.ClinicBackend;
import com.calnero.allprobe.probetech.MyTechScanActivity;
import com.calnero.basemodule.enums.SaveFileTypeEnum;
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
import org.robolectric.annotation.GraphicsMode;
import probe.StandInProbe;

/**
 * Quick save on the MyTech session screen: with the session live on the stand-in probe, a take is recorded and
 * stopped (which freezes the probe), dropped with re-record (the probe goes live again) and recorded again; a long
 * press on the quick-save control then saves the take, and the saved file lies in the exam's folder where the exam
 * data names it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyTechQuickSaveTest {

    @Before
    public void probeOnThisHost() {
        MyTechSessionTest.onThisHost();
    }

    @Test
    public void aLongPressOnQuickSaveSavesTheFrozenTake() throws Exception {
        try (ClinicBackend backend = new ClinicBackend(ClinicBackend.APP_SIGN_KEY, "13800000000", "secret123", "Dr Scan").start();
             StandInProbe probe = new StandInProbe(ProbeHosts.host())) {
            MyTechScanActivity screen = MyTechSessionTest.open(backend, probe);
            MyTechSessionTest.goLive(screen, probe);
            waitFor(() -> screen.probePartId);
            View quickSave = screen.binding.btnQuickSave;
            waitFor(() -> quickSave.isShown() ? true : null);
            NanoDataUtil exam = NanoDataUtil.getInstance();

            // While live a long press saves nothing.
            assertTrue(!quickSave.performLongClick());
            SessionScanTest.tap(screen.binding.btnRecord);
            waitFor(() -> ImageCache.getInstance().getCount() >= 16 ? true : null);
            SessionScanTest.tap(screen.binding.btnRecord);
            waitFor(() -> !screen.probe.isAlive() ? true : null);

            // Re-record drops the take and the probe goes live again for a second one.
            PatientTabTest.click(screen.binding.btnReRecord);
            waitFor(() -> screen.probe.isAlive() ? true : null);
            SessionScanTest.tap(screen.binding.btnRecord);
            waitFor(() -> ImageCache.getInstance().getCount() >= 16 ? true : null);
            SessionScanTest.tap(screen.binding.btnRecord);
            waitFor(() -> !screen.probe.isAlive() ? true : null);

            // Frozen: the long press saves the take (taps closer than the app's double-tap guard are dropped, so it
            // is pressed again until the save shows).
            long[] next = {0};
            NanoExamData saved = waitFor(() -> {
                List<NanoExamData> data = exam.getDataLists();
                if (data.isEmpty() && System.currentTimeMillis() > next[0]) {
                    next[0] = System.currentTimeMillis() + 1000;
                    quickSave.performLongClick();
                }
                return data.size() == 1 && !data.get(0).isSaving() ? data.get(0) : null;
            });
            assertEquals(SaveFileTypeEnum.video, ScanDataTypeEnum.valueOf(saved.getDataType()).saveFileType());
            assertTrue(new File(exam.nanoDir(), saved.getFile_path()).length() > 0);
        }
    }

    @After
    public void closeScreen() {
        MyTechSessionTest.close();
    }
}
