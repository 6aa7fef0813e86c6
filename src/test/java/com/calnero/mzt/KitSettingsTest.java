package com.calnero.mzt;

import static com.calnero.mzt.ProbeDiscoveryTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.TextView;
import app.camera.ProbeHosts;
import app.ui.ScanFragment;
import com.calnero.senz.R;
import com.mimero.wirelessusgkit.view.ScanActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import probe.StandInProbe;

/**
 * The kit screen's settings popup (its preset button), its buttons each with its word: the information switch and the
 * cine bound apply at once, and the Wi-Fi channel picked on its wheel goes to the connected probe (an SL-2 on channel
 * 3, as its beacon's "LC" says); picking the channel in use only says so. The mode popup of this B-only probe offers
 * B and BM.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KitSettingsTest {

    /** The words of these views, space-separated. */
    static String words(View root, int... ids) {
        StringBuilder words = new StringBuilder();
        for (int id : ids) {
            words.append(words.length() > 0 ? " " : "").append(((TextView) root.findViewById(id)).getText());
        }
        return words.toString();
    }

    @Test
    public void settingsPopupSwitchesTheProbesChannel() throws Exception {
        System.setProperty(ProbeHosts.PROPERTY, "127.0.0.1");
        ActivityController<ScanActivity> screen = null;
        try (StandInProbe probe = new StandInProbe(ProbeHosts.host())) {
            screen = KitScanTest.openKit(probe, "WL0105");
            ScanActivity activity = screen.get();
            ScanFragment fragment = (ScanFragment) activity.getSupportFragmentManager().getFragments().get(0);

            activity.findViewById(R.id.button_preset).performClick();
            assertEquals("开 关 + - 取消 确定", words(fragment.setPopupView, R.id.btn_information_on, R.id.btn_information_off,
                    R.id.cine_loop_add, R.id.cine_loop_minus, R.id.set_cancel, R.id.set_sure));
            fragment.setPopupView.findViewById(R.id.btn_information_off).performClick();
            assertFalse(fragment.showInfo);
            int bound = ScanFragment.cineLoopCount;
            fragment.setPopupView.findViewById(R.id.cine_loop_add).performClick();
            assertEquals(bound == 100 ? 200 : bound == 200 ? 500 : 1000, ScanFragment.cineLoopCount);
            assertEquals("" + ScanFragment.cineLoopCount,
                    ((TextView) fragment.setPopupView.findViewById(R.id.cine_loop_count)).getText().toString());

            // The wheel opens on the probe's channel; channel 6 goes to the probe, which restarts on it.
            assertEquals("2.4G CHANNEL 3", fragment.getChannelName());
            fragment.channelPicker.setValue(5);
            fragment.setPopupView.findViewById(R.id.set_sure).performClick();
            assertEquals(activity.getString(R.string.restart_probe), ShadowToast.getTextOfLatestToast());
            waitFor(() -> probe.df.preset() == 6, "channel 6 at the probe");

            // The channel in use is only reported.
            activity.findViewById(R.id.button_preset).performClick();
            fragment.setPopupView.findViewById(R.id.set_sure).performClick();
            assertEquals(activity.getString(R.string.channel_using), ShadowToast.getTextOfLatestToast());

            // The mode popup of this B-only probe offers B and BM.
            activity.findViewById(R.id.button_b_mode).performClick();
            assertEquals("B BM", words(fragment.bModePopupView, R.id.button_b, R.id.button_b_m));
        } finally {
            if (screen != null) {
                screen.pause().stop().destroy();
            }
        }
    }
}
