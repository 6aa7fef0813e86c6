package com.calnero.mzt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import backend.ClinicBackend;
import com.calnero.allprobe.ramzed.RamzedScanActivity;
import com.calnero.baseprobe.ProbePartIdEnum;
import com.calnero.basemodule.enums.SaveFileTypeEnum;
import com.calnero.basemodule.enums.ScanDataTypeEnum;
import com.calnero.basemodule.widget.RecordVideoButton.RecordState;
import com.calnero.platform.utlis.NanoDataUtil;
import com.iflytek.cloud.VoiceWakeuper;
import com.ramzed.ultrasound.sdk.UltrasoundEngine;
import imagecache.ImageCache;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Voice commands on the scan screen opened from the check tab, with the microphone allowed: spoken words start
 * and stop a take and save it as a clip; a gain command while the image is frozen is refused with the screen's
 * reason, and once live it lowers and raises the gain from the part's preset.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VoiceCommandTest {

    @Test
    public void spokenCommandsRecordSaveAndSetTheGain() throws Exception {
        System.setProperty(UltrasoundEngine.PROBE_PROPERTY, "convex");
        try (ClinicBackend backend = new ClinicBackend(ClinicBackend.APP_SIGN_KEY, "13800000000", "secret123", "Dr Scan").start()) {
            // The user allows the microphone in the system settings.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
            backend.check().addProduct(3, "肝胆", ProbePartIdEnum.LIVERANDGALL.partId());
            RamzedScanActivity screen = SessionScanTest.startCheck(backend, SessionScanTest.openCheckPage(backend));
            PatientTabTest.waitFor(() -> screen.probePartId != null && screen.probe.isAlive() ? true : null);

            say("开始录制");
            PatientTabTest.waitFor(() -> screen.binding.btnRecord.getRecordState() == RecordState.RECORDING ? true : null);
            PatientTabTest.waitFor(() -> ImageCache.getInstance().getCount() >= 16 ? true : null);
            say("停止录制");
            PatientTabTest.waitFor(() -> screen.binding.btnRecord.getRecordState() == RecordState.STOP && !screen.probe.isAlive() ? true : null);

            // Frozen: the gain is not changed by voice.
            String gain = screen.binding.tvGain.getText().toString();
            ShadowToast.reset();
            say("增大增益");
            assertEquals("请先激活探头", PatientTabTest.waitFor(ShadowToast::getTextOfLatestToast));
            assertEquals(gain, screen.binding.tvGain.getText().toString());

            say("保存数据");
            NanoDataUtil exam = NanoDataUtil.getInstance();
            int type = PatientTabTest.waitFor(() -> exam.getDataLists().isEmpty() ? null : exam.getDataLists().get(0).getDataType());
            assertEquals(SaveFileTypeEnum.video, ScanDataTypeEnum.valueOf(type).saveFileType());

            // The save leaves the take and goes live, where the gain commands step from the probe's gain (the liver's
            // preset).
            PatientTabTest.waitFor(() -> screen.probe.isAlive() ? true : null);
            int preset = screen.probe.getGain();
            say("减小增益");
            String lowered = String.valueOf(Math.max(preset - 10, screen.probe.getMinGain()));
            PatientTabTest.waitFor(() -> lowered.equals(screen.binding.tvGain.getText().toString()) ? true : null);
            say("增大增益");
            PatientTabTest.waitFor(() -> String.valueOf(preset).equals(screen.binding.tvGain.getText().toString()) ? true : null);
        } finally {
            System.clearProperty(UltrasoundEngine.PROBE_PROPERTY);
        }
    }

    /** Speaks the words to the screen's wake-up session, which takes them once it listens. */
    private static void say(String words) throws InterruptedException {
        System.setProperty(VoiceWakeuper.WORDS_PROPERTY, words);
        PatientTabTest.waitFor(() -> System.getProperty(VoiceWakeuper.WORDS_PROPERTY) == null ? true : null);
    }
}
