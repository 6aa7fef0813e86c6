package com.calnero.mzt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import backend.ClinicBackend;
import com.calnero.allprobe.ramzed.RamzedScanActivity;
import com.calnero.baseprobe.ProbePartIdEnum;
import com.calnero.basemodule.widget.newscanview.ProbeImageView;
import com.calnero.mzt.entity.EnumNavType;
import com.calnero.mzt.mvp.ui.activity.LoginActivityNew;
import com.calnero.mzt.mvp.ui.activity.MainActivity;
import com.calnero.mzt.mvp.ui.activity.SplashActivity;
import com.calnero.mzt.mvp.ui.fragment.MainCheckFragment;
import com.calnero.mzt.mvp.ui.fragment.MainCheckOpenFragment;
import com.ramzed.ultrasound.sdk.UltrasoundEngine;
import com.taltevan.base.BaseConfig;
import java.time.Duration;
import java.util.function.Supplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The session scan screen from the check tab: a start check before the clinic has a probe is refused with the
 * server's reason and opens nothing; once a Ramzed probe is bound, start check gets an exam id, the SDK checks it,
 * the probe's Wi-Fi is joined and the scan screen opens for that probe, showing the frames the probe sends; a take
 * freezes the image, and a length measure on it shows its length.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SessionScanTest {

    static final String PROBE = "WDB21-SCAN01";
    /** The main screen that openCheckPage signed in to, to send it to the background and back. */
    static ActivityController<MainActivity> mainScreen;

    @Test
    public void startCheckOpensTheScanScreenShowingProbeFrames() throws Exception {
        System.setProperty(UltrasoundEngine.PROBE_PROPERTY, "convex");
        try (ClinicBackend backend = new ClinicBackend(ClinicBackend.APP_SIGN_KEY, "13800000000", "secret123", "Dr Scan").start()) {
            backend.check().addProduct(3, "肾脏", ProbePartIdEnum.KIDNEY.partId());
            Application app = RuntimeEnvironment.getApplication();
            MainCheckOpenFragment check = openCheckPage(backend);

            // No probe bound yet: the server's reason is shown and no scan screen opens.
            shadowOf(app).clearNextStartedActivities();
            ShadowToast.reset();
            tapUntil(check.getView().findViewById(R.id.tv_start_check), () -> ShadowToast.getTextOfLatestToast());
            assertEquals("诊所尚未绑定探头", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(app).peekNextStartedActivity());

            RamzedScanActivity screen = startCheck(backend, check);
            assertEquals(PROBE, screen.probe.probeName);
            // The clinic has no liver (the convex default) but the kidney: its convex probe opens on the kidney.
            assertEquals(ProbePartIdEnum.KIDNEY, waitFor(() -> screen.probePartId));
            Bitmap frame = waitFor(() -> screen.binding.probeImageView.currentBitmap);
            assertTrue(frame.getWidth() > 0 && frame.getHeight() > 0);
            int first = frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 3);
            assertTrue("the frame is drawn", (first & 0xffffff) != 0 || frame.getPixel(frame.getWidth() / 3, frame.getHeight() / 4) != first);

            // A recorded take freezes the image; a length measure on it shows its length as a tag.
            TextView tag = takeAndMeasure(screen);
            assertTrue(tag.getText().toString(), tag.getText().toString().matches("\\d+\\.\\d{2}mm"));
        } finally {
            System.clearProperty(UltrasoundEngine.PROBE_PROPERTY);
        }
    }

    /** Signs in from the splash screen and opens the check tab's start-check page (the scan screen tests' way in). */
    static MainCheckOpenFragment openCheckPage(ClinicBackend backend) throws InterruptedException {
        BaseConfig.setBaseUrl(backend.baseUrl());
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setIs5GHzBandSupported(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ((DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("privacy_policy"))
                .requireView().findViewById(R.id.dialog_privacy_policy_done).performClick();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity());
        MainActivity main = signIn();
        main.findViewById(R.id.bottom_nav_item_check).performClick();
        MainCheckFragment tab = (MainCheckFragment) main.getSupportFragmentManager()
                .findFragmentByTag(EnumNavType.CHECK.getValue());
        return (MainCheckOpenFragment) waitFor(() -> {
            MainCheckOpenFragment page = (MainCheckOpenFragment) tab.getMAdapter().getFragments().get(1);
            return page.getView() != null && page.getView().isShown() ? page : null;
        });
    }

    /**
     * With the probe bound, start check joins its Wi-Fi (the system connects to the network the app enables) and
     * opens the scan screen for it.
     */
    static RamzedScanActivity startCheck(ClinicBackend backend, MainCheckOpenFragment check) throws InterruptedException {
        return startCheck(backend, check, PROBE, RamzedScanActivity.class).get();
    }

    /** Start check with the probe of this Wi-Fi name bound, opening the scan screen of this class. */
    static <A extends Activity> ActivityController<A> startCheck(ClinicBackend backend, MainCheckOpenFragment check, String probe, Class<A> screen)
            throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        backend.check().bindDevice("13800000000", probe);
        Intent scan = tapUntil(check.getView().findViewById(R.id.tv_start_check), () -> {
            joinEnabledProbeNetwork(wifi, probe);
            Intent next = shadowOf(app).getNextStartedActivity();
            return next != null && screen.getName().equals(next.getComponent().getClassName()) ? next : null;
        });
        return Robolectric.buildActivity(screen, scan).setup();
    }

    /** Records a take (which freezes the image) and measures a length on it; returns the length's tag. */
    static TextView takeAndMeasure(RamzedScanActivity screen) throws InterruptedException {
        waitFor(() -> screen.probePartId);
        tap(screen.binding.btnRecord);
        tap(screen.binding.btnRecord);
        waitFor(() -> screen.binding.btnMeasure.isShown() ? true : null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the frozen frame is drawn 80 ms later
        screen.binding.btnMeasure.performClick();
        screen.binding.layoutMeasureBar.btnMeasure.performClick();
        ProbeImageView image = screen.binding.probeImageView;
        image.draw(new Canvas(Bitmap.createBitmap(Math.max(1, image.getWidth()), Math.max(1, image.getHeight()), Bitmap.Config.ARGB_8888)));
        return waitFor(() -> (TextView) screen.binding.layoutAiTags.getChildAt(0));
    }

    static void tap(android.view.View view) throws InterruptedException {
        long t = android.os.SystemClock.uptimeMillis();
        android.view.MotionEvent down = android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0);
        view.dispatchTouchEvent(down);
        idle();
    }

    /** Plays the system: once the app has enabled the probe's network, the phone is connected to it. */
    static void joinEnabledProbeNetwork(WifiManager wifi) {
        joinEnabledProbeNetwork(wifi, PROBE);
    }

    static void joinEnabledProbeNetwork(WifiManager wifi, String probe) {
        if (shadowOf(wifi).getLastEnabledNetwork() == null || wifi.getConnectionInfo().getSupplicantState() == SupplicantState.COMPLETED) {
            return;
        }
        for (WifiConfiguration c : wifi.getConfiguredNetworks()) {
            if (c.networkId == shadowOf(wifi).getLastEnabledNetwork().first && ("\"" + probe + "\"").equals(c.SSID)) {
                WifiInfo info = ShadowWifiInfo.newInstance();
                shadowOf(info).setSSID(c.SSID);
                shadowOf(info).setNetworkId(c.networkId);
                shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
                shadowOf(wifi).setConnectionInfo(info);
            }
        }
    }

    /** Taps the view again each second (the app drops taps that come too soon) until poll answers. */
    static <T> T tapUntil(android.view.View view, Supplier<T> poll) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        T value = null;
        while (value == null && System.currentTimeMillis() < end) {
            view.performClick();
            long next = System.currentTimeMillis() + 1000;
            while ((value = poll.get()) == null && System.currentTimeMillis() < next) idle();
        }
        assertFalse("timed out", value == null);
        return value;
    }

    private static MainActivity signIn() throws InterruptedException {
        LoginActivityNew login = Robolectric.buildActivity(LoginActivityNew.class).setup().get();
        ((EditText) login.findViewById(R.id.login_phone)).setText("13800000000");
        ((EditText) login.findViewById(R.id.login_password)).setText("secret123");
        ((CheckBox) login.findViewById(R.id.login_agree)).setChecked(true);
        login.findViewById(R.id.login_btn).performClick();
        Intent toMain = waitFor(() -> {
            Intent next = shadowOf(login).getNextStartedActivity();
            return next != null && MainActivity.class.getName().equals(next.getComponent().getClassName()) ? next : null;
        });
        mainScreen = Robolectric.buildActivity(MainActivity.class, toMain).setup();
        return mainScreen.get();
    }

    static <T> T waitFor(Supplier<T> poll) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        T value;
        while ((value = poll.get()) == null && System.currentTimeMillis() < end) {
            idle();
        }
        assertFalse("timed out", value == null);
        return value;
    }

    static void idleOnce() throws InterruptedException {
        idle();
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(20);
    }
}
