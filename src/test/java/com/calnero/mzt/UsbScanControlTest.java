package com.calnero.mzt;

import static com.calnero.mzt.ProbeDiscoveryTest.monitor;
import static com.calnero.mzt.ProbeDiscoveryTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;
import app.camera.ScanRecord;
import app.imaging.ProbeManager;
import app.imaging.ScanProcessor;
import app.imaging.Ul1cAltProbe;
import app.imaging.UsbDeviceManager;
import app.probe.ProbeController;
import java.io.DataInputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

/**
 * USB scan control: a wired UL-1C (04b4:bc01, one of the kit's USB filters) is attached through Robolectric's USB
 * shadows; the manager's poll opens it and makes its ScanProcessor session, whose engine starts with the session.
 * The freeze control starts scanning: the engine sends the processor's control packet, carrying the running flag
 * and the gain the app set, on the bulk OUT endpoint, and the frame it reads comes back as a scan record. The
 * monitoring starts as ScanFragment.connectDevice starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class UsbScanControlTest {

    private final List<Object> probes = new CopyOnWriteArrayList<>();
    private final List<ScanRecord> records = new CopyOnWriteArrayList<>();

    @Test
    public void theFreezeControlStartsTheEngineSendingTheControlPacket() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        UsbManager usb = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        shadowOf(usb).addOrUpdateUsbDevice(probeDevice(), true);

        ProbeManager manager = monitor(new String[] {"SV-1", "UL-1C", "US-1C", "-"}, probes, records);
        for (int product : new int[] {0xbc01, 0xbc0c}) {
            UsbDeviceManager.UsbFilter filter = new UsbDeviceManager.UsbFilter();
            filter.vendorId = 0x4b4;
            filter.productId = product;
            UsbDeviceManager.getInstance(null).addFilter(filter);
        }
        try {
            waitFor(() -> !probes.isEmpty() && probes.get(probes.size() - 1) instanceof Ul1cAltProbe, "UL-1C probe");
            ScanProcessor session = manager.getSession();
            // The engine came with the session and found the probe's bulk endpoints.
            assertTrue(session.isReady());
            assertFalse(session.isRunning());

            // The gain + button, then the freeze control.
            session.increaseGain();
            ProbeController.toggleFreeze();
            assertTrue(session.isRunning());

            ShadowUsbDeviceConnection probe = shadowOf(UsbDeviceManager.getInstance(null).connection.connection);
            DataInputStream out = new DataInputStream(probe.getOutgoingDataStream());
            byte[] packet = new byte[512];
            out.readFully(packet);
            assertEquals(0x55, packet[0] & 0xFF);
            assertEquals(0xAA, packet[1] & 0xFF);
            assertEquals("running", 1, packet[2]);
            // Gain 81 of 30..105 scaled to 0..127.
            assertEquals(86, packet[4]);
            assertEquals(0x55, packet[8] & 0xFF);
            // The frame transfer of 128 lines that follows the packet; the record it makes reaches the handlers.
            out.readFully(new byte[128 * 512]);
            waitFor(() -> !records.isEmpty(), "a scan record");
            assertEquals(81, records.get(0).gain);
            assertTrue(records.get(0).probe instanceof Ul1cAltProbe);

            ProbeController.toggleFreeze();
            assertFalse(session.isRunning());
        } finally {
            manager.disconnect();
        }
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
