package com.calnero.mzt;

import static com.calnero.mzt.ProbeDiscoveryTest.monitor;
import static com.calnero.mzt.ProbeDiscoveryTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.camera.ProbeHosts;
import app.camera.ScanRecord;
import app.camera.Sx1cssDevice;
import app.imaging.ImagingProbe;
import app.imaging.MultiModeProbe;
import app.imaging.ProbeManager;
import app.probe.ProbeController;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import probe.StandInProbe;

/**
 * A biplane two-channel probe (SX-1CSS) found through the stand-in probe's beacons: its renderer drives the two
 * channels and streams over the NT link (on the alternate host); the freeze control starts scanning, the control
 * packet carries the gain the app sets to the probe, and the frames the probe computes come back as scan records.
 * The monitoring starts as ScanFragment.connectDevice starts it, with the biplane models in the model list (the kit
 * screen's own list names none of them).
 */
@RunWith(RobolectricTestRunner.class)
public class BiplaneProbeTest {

    private final List<ScanRecord> records = new CopyOnWriteArrayList<>();
    private final List<Object> probes = new CopyOnWriteArrayList<>();

    /**
     * The kit list's other two-channel models stream over the NT link too, each through its own renderer: SX-3C (whose
     * channel ids are built from the beacon's model text; a failure there ended discovery), SX-1C, SX-5C (its own
     * renderer) and SX-1CT (a steered dual renderer); each scans at the gain the app sets and frames come back.
     */
    @Test
    public void theTwoChannelModelsStreamOverTheNtLink() throws Exception {
        System.setProperty(ProbeHosts.PROPERTY, "127.0.0.1");
        ProbeManager manager = monitor(ProbeDiscoveryTest.SCAN_FRAGMENT_MODELS, probes, records);
        try (StandInProbe probe = new StandInProbe(ProbeHosts.host())) {
            probe.nt.setLines(160);
            String[] models = {"SX-3C", "SX-1C", "SX-5C", "SX-1CT"};
            for (int i = 0; i < models.length; i++) {
                String model = models[i];
                probe.announce(model + " LC", "WX010" + i);
                // Message 8001 tells of the probe once its session is made.
                waitFor(() -> !probes.isEmpty() && probes.get(probes.size() - 1) instanceof ImagingProbe
                        && model.equals(((ImagingProbe) probes.get(probes.size() - 1)).getModel()), model);
                ImagingProbe device = (ImagingProbe) probes.get(probes.size() - 1);
                MultiModeProbe session = manager.getSession();
                waitFor(session.streamingSession::isConnected, model + ": NT link open");
                ProbeController.toggleFreeze();
                int gain = 81 + i;
                for (int k = 80; k < gain; k++) {
                    session.increaseGain();
                }
                waitFor(() -> probe.nt.imaging() && probe.nt.level() == gain, model + ": scanning at gain " + gain);
                waitFor(() -> records.stream().anyMatch(r -> r.probe == device && r.gain == gain && r.image.length == 160 * 512),
                        model + ": a frame at gain " + gain);
                ProbeController.toggleFreeze();
                waitFor(() -> !probe.nt.imaging(), model + ": scanning stopped");
            }
        } finally {
            manager.disconnect();
        }
    }

    @Test
    public void theBiplaneStreamsFramesAtTheGainTheAppSets() throws Exception {
        System.setProperty(ProbeHosts.PROPERTY, "127.0.0.1");
        ProbeManager manager = monitor(new String[] {"SX-8CX", "SX-1X", "SX-1CSS", "-"}, probes, records);
        try (StandInProbe probe = new StandInProbe(ProbeHosts.host())) {
            // The SX-1CSS's arrays scan 160 lines.
            probe.nt.setLines(160);
            probe.announce("SX-1CSS LC", "WX0001");
            waitFor(() -> !probes.isEmpty() && probes.get(probes.size() - 1) instanceof Sx1cssDevice, "SX-1CSS probe");
            Sx1cssDevice biplane = (Sx1cssDevice) manager.getCurrentProbe();
            MultiModeProbe session = manager.getSession();
            assertTrue(biplane.isDualChannel());
            waitFor(session.streamingSession::isConnected, "NT link open");
            assertFalse("no image before the app scans", probe.nt.imaging());

            // The freeze control starts scanning; gain + reaches the probe through the control packet.
            ProbeController.toggleFreeze();
            session.increaseGain();
            waitFor(() -> probe.nt.imaging() && probe.nt.level() == 81, "scanning at gain 81");
            waitFor(() -> !records.isEmpty() && records.get(records.size() - 1).gain == 81, "a frame at gain 81");
            ScanRecord record = records.get(records.size() - 1);
            assertSame(biplane, record.probe);
            assertEquals(160 * 512, record.image.length);

            // Gain + past the top of the range stops at 105.
            for (int i = 0; i < 30; i++) {
                session.increaseGain();
            }
            waitFor(() -> probe.nt.level() == 105, "gain 105 at the probe");
            waitFor(() -> records.get(records.size() - 1).gain == 105, "a frame at gain 105");

            // The freeze control stops scanning; letting the probe go closes its link.
            ProbeController.toggleFreeze();
            waitFor(() -> !probe.nt.imaging(), "scanning stopped");
            manager.disconnect();
            assertFalse(session.streamingSession.isConnected());
        } finally {
            manager.disconnect();
        }
    }
}
