package com.calnero.mzt;

import static com.calnero.mzt.MyTechSessionTest.later;
import static com.calnero.mzt.ProbeDiscoveryTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import app.camera.ControllableDevice;
import app.camera.ProbeHosts;
import app.imaging.ProbeManager;
import app.ui.ScanFragment;
import com.calnero.baseprobe.BaseProbeUtils;
import com.calnero.baseprobe.ProbeBaseMode;
import com.calnero.baseprobe.ProbeControlCallBack;
import com.calnero.baseprobe.ProbeInitStateEnum;
import com.calnero.baseprobe.ProbeParamEnum;
import com.calnero.baseprobe.ProbePartIdEnum;
import com.mimero.wirelessusgkit.view.ScanActivity;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import probe.StandInProbe;
import probe.TechProbeInit;

/**
 * The ProbeController facade as the MyTech scan session (TechProbeInit) drives it, over the kit screen's session
 * with the stand-in probe: the breast exam's preset gain reaches the probe, the link reaches the session's connect
 * handler, going live powers the probe's imaging on and its frames come back as shown images, the B gain reaches the probe, Colour on a probe without Doppler keeps B mode, and the
 * session's freeze stops the probe without disconnecting it, so the session can go live again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProbeFacadeTest {

    private final List<String> events = new CopyOnWriteArrayList<>();
    private final List<Bitmap> shown = new CopyOnWriteArrayList<>();

    @Test
    public void theMyTechSessionDrivesTheProbeThroughTheFacade() throws Exception {
        System.setProperty(ProbeHosts.PROPERTY, "127.0.0.1");
        ActivityController<ScanActivity> screen = null;
        try (StandInProbe probe = new StandInProbe(ProbeHosts.host())) {
            TechProbeInit session = new TechProbeInit("SL-2", new Callback());
            screen = Robolectric.buildActivity(ScanActivity.class).setup();
            ScanActivity kit = screen.get();
            later();
            // The probe announces itself once the screen has built its views.
            probe.announce("SL-2 LC", "WL0102");
            ProbeManager manager = ProbeManager.getInstance(null);
            waitFor(() -> manager.getSession() instanceof ControllableDevice
                    && ((ControllableDevice) manager.getSession()).transport.isConnected()
                    && ((ScanFragment) kit.getSupportFragmentManager().getFragments().get(0)).liveActive, "the DF links' notice");
            assertFalse(probe.df.imaging());
            // The breast exam's B preset reaches the probe through the facade's gain.
            session.checkPartBody(ProbePartIdEnum.BREAST);
            waitFor(() -> later() && probe.df.gain() == 65, "the breast preset's gain 65 at the probe");

            // The link has reached the session's connect handler; going live (as the MyTech record control does)
            // powers the probe's imaging on and the frames come back to the session as shown images.
            waitFor(() -> later() && events.contains("connected"), "the connect handler");
            session.unFreeze();
            waitFor(() -> later() && probe.df.imaging(), "live at the probe");
            waitFor(() -> later() && !shown.isEmpty() && shown.get(shown.size() - 1).getWidth() > 0, "a shown frame");
            assertEquals(ProbeBaseMode.Mode_B, BaseProbeUtils.getMode());

            session.setGain(80);
            waitFor(() -> probe.df.gain() == 80, "gain 80 at the probe");

            // Colour needs a Doppler probe: the SL-2 stays in B mode and keeps streaming.
            session.toModelC();
            int next = probe.df.nextFrame();
            waitFor(() -> probe.df.nextFrame() > next + 2, "more frames");
            assertEquals(0, manager.getSession().getMode());
            assertTrue(probe.df.imaging());

            // Frozen, the probe is still connected: the session goes live again.
            session.freeze();
            waitFor(() -> !probe.df.imaging(), "frozen at the probe");
            session.unFreeze();
            waitFor(() -> later() && probe.df.imaging(), "live again at the probe");
            assertFalse(events.contains("disconnected"));
        } finally {
            if (screen != null) {
                screen.pause().stop().destroy();
            }
        }
    }

    private class Callback implements ProbeControlCallBack {
        @Override
        public void changeParam(ProbeParamEnum paramsEnum, Object value) {
        }

        @Override
        public void showChangeParamView(String title, String msg) {
        }

        @Override
        public void showImage(Bitmap bitmap) {
            shown.add(bitmap);
        }

        @Override
        public void probeUnUsed() {
        }

        @Override
        public void checkModeSucc(ProbeBaseMode baseMode) {
        }

        @Override
        public void onProbeLive(boolean live) {
        }

        @Override
        public void onProbeConnected() {
            events.add("connected");
        }

        @Override
        public void onProbeDisconnected() {
            events.add("disconnected");
        }

        @Override
        public void onProbeInitFailed(ProbeInitStateEnum state, String msg) {
        }

        @Override
        public void onSwitchProbe(boolean isLine) {
        }

        @Override
        public void onChangeDepth() {
        }
    }
}
