package com.calnero.mzt;

import static com.calnero.mzt.ProbeDiscoveryTest.monitor;
import static com.calnero.mzt.ProbeDiscoveryTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.camera.NtDevice;
import app.camera.ProbeHosts;
import app.camera.ScanRecord;
import app.imaging.ProbeManager;
import app.imaging.WmpScanProfile;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import probe.NtLink;
import probe.StandInProbe;

/**
 * NT transport: a probe of an NT model (HD-2) found through the stand-in probe's beacons streams over its NT link
 * (port 52001 on the alternate host); the frames the link computes from the gain level and zoom the app sends come
 * back to ProbeManager's handlers as scan records. The monitoring starts as ScanFragment.connectDevice starts it,
 * with the NT models in the model list (the kit screen's own list names none of them). The kit's gain, zoom and
 * imaging controls are not joined yet, so the test calls the device controls they stand for.
 */
@RunWith(RobolectricTestRunner.class)
public class NtTransportTest {

    private final List<ScanRecord> records = new CopyOnWriteArrayList<>();
    private final List<Object> probes = new CopyOnWriteArrayList<>();

    @Test
    public void framesComputedFromTheAppsSettingsArriveAndABrokenFrameIsDropped() throws Exception {
        System.setProperty(ProbeHosts.PROPERTY, "127.0.0.1");
        ProbeManager manager = monitor(new String[] {"SS-1B", "SV-3", "HD-2", "-"}, probes, records);
        try (StandInProbe probe = new StandInProbe(ProbeHosts.host())) {
            probe.announce("HD-2 MC", "WM0001");
            waitFor(() -> !probes.isEmpty() && probes.get(probes.size() - 1) instanceof WmpScanProfile, "HD-2 probe");
            NtDevice device = manager.getSession();
            waitFor(device::isOpen, "NT link open");
            // On connecting the app sends the probe's stored gain and zoom.
            waitFor(() -> probe.nt.level() == 80 && probe.nt.zoom() == 2, "stored gain and zoom at the probe");
            assertTrue("no image before the app asks for one", records.isEmpty());

            device.setLevel(70);
            device.setZoom(3);
            device.toggleAutoMode();
            NtLink link = probe.nt;
            // A record of the new settings: the gain the probe read back in the frame header, the probe's lines.
            waitFor(() -> frameOf(link, 70, 3, records.size() - 1) >= 0, "a frame at gain 70, zoom 3");
            ScanRecord record = records.get(records.size() - 1);
            assertEquals(70, record.gain);
            assertEquals(ScanRecord.MODE_B, record.mode);
            assertEquals(70, manager.getSession().getGain());
            assertEquals(128 * 512, record.data.length);
            assertArrayEquals(NtLink.image(frameOf(link, 70, 3, records.size() - 1), 70, 3), record.data);

            // A frame whose header record lacks its start byte runs into the frame before it; the 258 records are
            // no frame of 129, so both are dropped, and the frames after them come through.
            int broken = link.breakNextHeader();
            int seen = records.size();
            waitFor(() -> frameOf(link, 70, 3, records.size() - 1) > broken, "a frame after the broken one");
            for (int i = seen; i < records.size(); i++) {
                int n = frameOf(link, 70, 3, i);
                assertTrue("frame " + n + " came through", n != broken && n != broken - 1);
            }

            // Letting the probe go releases its device, which closes the link and stops reconnecting.
            manager.disconnect();
            assertFalse(device.isOpen());
        } finally {
            manager.disconnect();
        }
    }

    /** Number of the link's frame at this gain and zoom that record i holds, or -1. */
    private int frameOf(NtLink link, int level, int zoom, int i) {
        if (i < 0) {
            return -1;
        }
        byte[] data = records.get(i).data;
        for (int n = link.nextFrame(); n >= Math.max(0, link.nextFrame() - 64); n--) {
            if (Arrays.equals(NtLink.image(n, level, zoom), data)) {
                return n;
            }
        }
        return -1;
    }
}
