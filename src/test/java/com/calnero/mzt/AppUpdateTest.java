/*
 * Walks from the mine tab through settings to about, then runs the update check twice against
 * releases published on the local backend. checkForUpdate() taps the update entry and waits for a
 * new alert dialog that is showing. open() taps an entry, checks the class of the screen that tap
 * started and builds it. The first release's APK must land in the APK storage folder byte for byte
 * and be opened by a view intent through the file provider. The second, published with a wrong
 * MD5, must end with the check-failed toast and no started activity.
 */
package com.calnero.mzt;

import static com.calnero.mzt.CheckTabTest.signIn;
import static com.calnero.mzt.CodePasswordTest.idle;
import static com.calnero.mzt.CodePasswordTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import backend.ClinicBackend;
import com.calnero.mzt.mvp.ui.activity.AboutActivity;
import com.calnero.mzt.mvp.ui.activity.MainActivity;
import com.calnero.mzt.mvp.ui.activity.SettingsActivity;
import com.taltevan.base.BaseConfig;
import hash.ApkStorageKt;
import java.io.File;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The manual update check from MINE, settings, about: the stand-in's newest release is offered, its APK is
 * downloaded, its MD5 checked and the file handed to the installer; a release whose published MD5 differs from the
 * APK is refused and no installer starts.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

    static final String PHONE = "13800000000";

    @Test
    public void aboutChecksForUpdateDownloadsChecksMd5AndInstallsRefusingAWrongMd5() throws Exception {
        try (ClinicBackend backend = new ClinicBackend(ClinicBackend.APP_SIGN_KEY, PHONE, "secret123", "Dr Up").start()) {
            BaseConfig.setBaseUrl(backend.baseUrl());
            // These bytes are kept to compare with the downloaded file.
            byte[] apk = "APK 2.1.0".getBytes(StandardCharsets.UTF_8);
            backend.account().publishRelease(51, "2.1.0", "修复问题", apk, null);
            MainActivity main = signIn(PHONE, "secret123");
            main.findViewById(R.id.bottom_nav_item_mine).performClick();
            // Runs the main looper so the tab switch is applied before the mine entry is tapped.
            idle();
            Activity settings = open(main, R.id.mine_settings, SettingsActivity.class);
            Activity about = open(settings, R.id.settings_about, AboutActivity.class);

            AlertDialog offer = checkForUpdate(about);
            // The offer's message is the version name alone.
            assertEquals("2.1.0", shadowOf(offer).getMessage().toString());
            offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Download and check finish later, so the install intent is polled for.
            Intent install = waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The APK is handed over through the app's file provider authority.
            assertEquals(BaseConfig.FILE_PROVIDER_AUTHORITIES, install.getData().getAuthority());
            // The URI's last segment is taken as the file name inside the APK storage folder.
            File stored = new File(ApkStorageKt.getApkPath(), install.getData().getLastPathSegment());
            assertArrayEquals(apk, Files.readAllBytes(stored.toPath()));

            // A newer release whose published MD5 is not its APK's: the download is refused.
            backend.account().publishRelease(52, "2.2.0", "新功能", "APK 2.2.0".getBytes(StandardCharsets.UTF_8),
                    "00000000000000000000000000000000");
            // Clears the toast record so the wait below sees only toasts from this download.
            ShadowToast.reset();
            checkForUpdate(about).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(() -> ShadowToast.getTextOfLatestToast());
            assertEquals("安装包校验失败，请重新下载", ShadowToast.getTextOfLatestToast());
            // No activity started, so no installer was launched for the refused file.
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }
    }

    private static AlertDialog checkForUpdate(Activity about) throws InterruptedException {
        // Remembers the dialog shown before the tap, so an earlier offer is not taken for the new
        // one.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        about.findViewById(R.id.item_update).performClick();
        return waitFor(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // Only a different dialog that is still showing counts; null means keep waiting.
            return d != before && d != null && d.isShowing() ? d : null;
        });
    }

    /** Taps the entry and starts the screen it opened. */
    @SuppressWarnings("unchecked")
    static <A extends Activity> A open(Activity from, int entry, Class<A> screen) throws InterruptedException {
        from.findViewById(entry).performClick();
        idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Fails if the tap started a different screen; the started intent, extras included, builds
        // the new one.
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }
}
