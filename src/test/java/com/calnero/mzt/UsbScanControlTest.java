package com.calnero.mzt;

import static com.calnero.mzt.MyTechSessionTest.later;
import static com.calnero.mzt.ProbeDiscoveryTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import app.imaging.ProbeManager;
import app.imaging.ScanProcessor;
import app.imaging.Ul1cAltProbe;
import app.imaging.UsbDeviceManager;
import app.ui.ScanFragment;
import com.calnero.senz.R;
import com.mimero.wirelessusgkit.view.ScanActivity;
import com.mimero.wirelessusgkit.view.USImageView;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The kit's own scan screen on a phone with a wired UL-1C (04b4:bc01, one of the kit's USB filters) attached through
 * Robolectric's USB shadows: the screen's monitoring opens it and makes its ScanProcessor session, whose engine
 * starts with the session. Every control shows with its word beside the image area. The user's tap on freeze starts
 * scanning: the engine sends the processor's control packet, carrying the running flag and the gain the app set, on
 * the bulk OUT endpoint, and the frame it reads is drawn while the controls stay in reach; gain + reaches the probe;
 * the mode pop-up shows its B and BM; freeze, enabled by the probe's imaging report, stops it; on the frozen frame
 * the measure menu opens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UsbScanControlTest {

    @Test
    public void theUserStartsAndFreezesTheUsbProbeOnTheKitScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        UsbManager usb = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        shadowOf(usb).addOrUpdateUsbDevice(probeDevice(), true);
        ActivityController<ScanActivity> screen = Robolectric.buildActivity(ScanActivity.class).setup();
        try {
            ScanActivity activity = screen.get();
            ScanFragment fragment = (ScanFragment) activity.getSupportFragmentManager().getFragments().get(0);
            ProbeManager manager = ProbeManager.getInstance(null);
            waitFor(() -> manager.getCurrentProbe() instanceof Ul1cAltProbe && manager.getSession() != null, "UL-1C probe");
            ScanProcessor session = manager.getSession();
            // The engine came with the session and found the probe's bulk endpoints.
            assertTrue(session.isReady());
            assertFalse(session.isRunning());
            int[] controls = {R.id.button_gain_minus, R.id.button_gain_add, R.id.button_zoom, R.id.button_focuspos,
                    R.id.button_dynamicrange, R.id.button_harmonic, R.id.button_imageenhance, R.id.button_b_mode,
                    R.id.button_preset, R.id.btn_v_gain, R.id.button_freeze, R.id.button_play, R.id.button_measure,
                    R.id.button_annote, R.id.button_biopsy, R.id.button_clear, R.id.button_save_image,
                    R.id.button_save_video, R.id.button_patient};
            for (int id : controls) {
                View control = activity.findViewById(id);
                assertTrue(control + " has its word", control.getContentDescription().length() > 0);
                assertTrue(control + " shows", shown(control));
            }

            tap(activity.findViewById(R.id.button_freeze));
            assertTrue(session.isRunning());
            // The engine's transfers, read as the probe reads them: each control packet, then the frame transfer of 128
            // lines that follows it.
            DataInputStream out = new DataInputStream(shadowOf(UsbDeviceManager.getInstance(null).connection.connection).getOutgoingDataStream());
            List<byte[]> packets = new CopyOnWriteArrayList<>();
            Thread probe = new Thread(() -> {
                try {
                    while (true) {
                        byte[] packet = new byte[512];
                        out.readFully(packet);
                        out.readFully(new byte[128 * 512]);
                        packets.add(packet);
                    }
                } catch (IOException e) {
                    // the connection closed
                }
            });
            probe.setDaemon(true);
            probe.start();
            waitFor(() -> !packets.isEmpty(), "a control packet");
            byte[] packet = packets.get(0);
            assertEquals(0x55, packet[0] & 0xFF);
            assertEquals(0xAA, packet[1] & 0xFF);
            assertEquals("running", 1, packet[2]);
            // Gain 80 of 30..105 scaled to 0..127.
            assertEquals(85, packet[4]);
            assertEquals(0x55, packet[8] & 0xFF);
            // The frames are drawn by the general view, beside the controls.
            waitFor(() -> later() && activity.findViewById(R.id.general_image) != null
                    && ((USImageView) activity.findViewById(R.id.general_image)).bitmap != null, "a drawn frame");
            assertTrue(shown(activity.findViewById(R.id.general_image)));
            for (int id : controls) {
                assertTrue(activity.findViewById(id) + " stays in reach", shown(activity.findViewById(id)));
            }

            // Gain + reaches the probe in the next control packets.
            tap(activity.findViewById(R.id.button_gain_add));
            waitFor(() -> packets.get(packets.size() - 1)[4] == 86, "gain 81 at the probe");

            // The mode pop-up: B and BM, each word whole on its button; B keeps the B mode.
            tap(activity.findViewById(R.id.button_b_mode));
            for (int id : new int[] {R.id.button_b, R.id.button_b_m}) {
                Button mode = fragment.bModePopupView.findViewById(id);
                assertTrue(shown(mode));
                assertTrue(mode.getText() + " fits", mode.getLayout().getHeight() <= mode.getHeight()
                        && mode.getLayout().getLineWidth(0) <= mode.getWidth() && mode.getLineCount() == 1);
            }
            tap(fragment.bModePopupView.findViewById(R.id.button_b));
            assertEquals(0, session.getMode());

            // The probe images, so freeze is enabled: it stops scanning.
            View freeze = activity.findViewById(R.id.button_freeze);
            waitFor(() -> later() && freeze.isEnabled(), "freeze enabled");
            tap(freeze);
            waitFor(() -> later() && !session.isRunning(), "frozen");

            // On the frozen frame the measure menu opens.
            tap(activity.findViewById(R.id.button_measure));
            View length = ScanFragment.getMeasurePopup(fragment).getContentView().findViewById(R.id.measure_length);
            assertTrue(shown(length));
        } finally {
            screen.pause().stop().destroy();
            ProbeManager.getInstance(null).disconnect();
        }
    }

    /** Shown on the screen with a size a finger can touch. */
    private static boolean shown(View view) {
        Rect visible = new Rect();
        return view.isShown() && view.getGlobalVisibleRect(visible) && visible.width() > 20 && visible.height() > 20;
    }

    /** A user's tap on a view that shows, through the window (MyTechSessionTest.touch). */
    private static void tap(View view) throws InterruptedException {
        assertTrue("a user can't reach " + view, shown(view));
        MyTechSessionTest.touch(view);
    }

    /** A USB probe as the kit's filter names it: one interface with a bulk IN and a bulk OUT endpoint. */
    private static UsbDevice probeDevice() {
        UsbInterface data = new UsbInterface(0, 0, "probe", 0xFF, 0, 0);
        data.setEndpoints(new Parcelable[] {new UsbEndpoint(0x81, 2, 512, 0), new UsbEndpoint(0x01, 2, 512, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "probe", 0x80, 50);
        configuration.setInterfaces(new Parcelable[] {data});
        return new UsbDevice.Builder("/dev/bus/usb/001/002", 0x4b4, 0xbc01, 0xFF, 0, 0, "probe", "UL-1C", "1.0",
                new UsbConfiguration[] {configuration}, "USBLC0001", false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "USBLC0001";
                    }
                });
    }
}
