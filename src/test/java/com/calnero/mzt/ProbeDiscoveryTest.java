package com.calnero.mzt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import app.camera.ControllableDevice;
import app.camera.ProbeHosts;
import app.camera.ScanRecord;
import app.imaging.ImagingProbe;
import app.imaging.ProbeManager;
import app.imaging.Ss1sProbe;
import app.imaging.Sl2cProbe;
import app.imaging.WhpProbe;
import app.imaging.WlpProbe;
import app.imaging.WmpAltProbe;
import app.imaging.WspProbe;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import probe.StandInProbe;

/**
 * Wi-Fi probe discovery: the stand-in probe's beacons reach ProbeManager's monitoring, which builds the probe of the
 * announced model with its image session. Nothing in the running program starts the kit scan screen yet, so the test
 * starts the monitoring as ScanFragment.connectDevice does (its model list, its handler, setMonitoring(true)).
 */
@RunWith(RobolectricTestRunner.class)
public class ProbeDiscoveryTest {

    static final String[] SCAN_FRAGMENT_MODELS = {"SV-1", "SV-1S", "SV-1A", "SV-1SA", "SS-1", "SS-2", "SS-1A",
            "SS-1S", "SS-2S", "SS-3S", "SC-1S", "SC-2S", "SL-1", "SL-2", "SL-3", "SL-1S", "SL-2S", "SL-3S", "SL-3V",
            "SL-2C", "SS-3C", "SX-1", "SL-2T", "SL-3T", "SL-2H", "SL-5C", "SS-5C", "SX-1C", "SX-2C", "SX-3C", "SX-4C",
            "SX-5C", "SL-3C", "SS-3H", "SX-1T", "SS-5H", "SC-2C", "SS-3HS", "SX-1CS", "SX-2CS", "SX-1CT", "SX-8CT",
            "SA-1C", "SW-1C", "UL-1C", "US-1C", "SX-4CS", "SX-7L", "SS-5HS", "SL-5H", "SX-5H", "US-1E", "UL-1E",
            "PA-2C", "-"};

    private final List<Object> applied = new CopyOnWriteArrayList<>();

    @Test
    public void beaconsYieldTheirModelsAndBadBeaconsAreDropped() throws Exception {
        System.setProperty(ProbeHosts.PROPERTY, "127.0.0.1");
        ProbeManager manager = monitor(SCAN_FRAGMENT_MODELS, applied, new CopyOnWriteArrayList<>());
        try (StandInProbe probe = new StandInProbe(ProbeHosts.host())) {
            expect(manager, probe.announce("SL-1 LC", "WL0001"), WlpProbe.class, "SL-1");
            expect(manager, probe.announce("SS-1S AC", "WS0002"), Ss1sProbe.class, "SS-1S");
            expect(manager, probe.announce("SL-3 LC", "WH0003"), WhpProbe.class, "SL-3");
            expect(manager, probe.announce("SV-1A AC", "WM0004"), WmpAltProbe.class, "SV-1A");
            // A configuration beacon (type 0x80) names the model too.
            expect(manager, probe.announce(StandInProbe.beacon(0x80, "WL0005", "SL-2C LC")), Sl2cProbe.class, "SL-2C");

            // One wrong header byte, or a wrong checksum: the app drops the beacon and keeps the probe it has.
            byte[] badHeader = StandInProbe.beacon(0x00, "WS0006", "SS-1A AC");
            badHeader[2] = 0;
            badHeader[badHeader.length - 1] = StandInProbe.checksum(badHeader);
            byte[] badChecksum = StandInProbe.beacon(0x00, "WL0007", "SL-1 LC");
            badChecksum[badChecksum.length - 1]++;
            int before = applied.size();
            probe.announce(null);
            try (DatagramSocket out = new DatagramSocket()) {
                for (int i = 0; i < 6; i++) {
                    for (byte[] bad : new byte[][] {badHeader, badChecksum}) {
                        out.send(new DatagramPacket(bad, bad.length, InetAddress.getByName(ProbeHosts.host()), 52012));
                    }
                    Thread.sleep(StandInProbe.BEACON_INTERVAL_MS);
                }
            }
            assertEquals("SL-2C LC", manager.getSessionKey());
            expect(manager, probe.announce("SS-1A AC", "WS0008"), WspProbe.class, "SS-1A");
            assertEquals("only the good beacon's probe follows", 1, applied.size() - before);
        } finally {
            manager.disconnect();
        }
    }

    private void expect(ProbeManager manager, StandInProbe probe, Class<?> model, String name) {
        // Message 8001 tells the handlers of the probe once its session is made.
        waitFor(() -> !applied.isEmpty() && model.isInstance(applied.get(applied.size() - 1)), "8001 with " + name);
        ImagingProbe current = manager.getCurrentProbe();
        assertEquals(model, current.getClass());
        assertEquals(name, current.getModel());
        // The Wi-Fi models image through the probe's control link.
        assertTrue(manager.getSession() instanceof ControllableDevice);
    }

    /**
     * Starts ProbeManager's monitoring as ScanFragment.connectDevice does, with these models in its list and a handler
     * that adds each probe it tells of (message 8001, "none" for none) to probes and each scan record (8006) to records.
     */
    static ProbeManager monitor(String[] models, List<Object> probes, List<ScanRecord> records) {
        ProbeManager manager = ProbeManager.getInstance(RuntimeEnvironment.getApplication());
        manager.setSupportedModels(models);
        manager.addHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 8001) {
                    probes.add(msg.obj == null ? "none" : msg.obj);
                } else if (msg.what == 8006) {
                    records.add((ScanRecord) msg.obj);
                }
            }
        });
        manager.setMonitoring(true);
        return manager;
    }

    static void waitFor(BooleanSupplier condition, String what) {
        long end = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean()) {
            assertFalse("timed out waiting for " + what, System.currentTimeMillis() > end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
