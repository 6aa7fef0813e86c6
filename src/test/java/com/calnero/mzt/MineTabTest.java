/*
 * Signs in against a ClinicBackend server and walks the main screen's MINE tab. It checks the
 * user's name, phone and clinic name, the screen each entry starts, and the customer-service
 * dialog. The test then builds the settings screen from the intent its entry started and checks
 * its entries. It puts a 4096-byte file in the doctor's local data directory to test the cache
 * size shown, cancelling the clear and then confirming it. Finally it signs out, which removes the
 * session on the server, finishes both screens, starts the one-tap login screen and leaves no
 * stored user. assertOpens ties the taps to the intents they start.
 */
package com.calnero.mzt;

import static com.calnero.mzt.CodePasswordTest.idle;
import static com.calnero.mzt.CodePasswordTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.format.Formatter;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import backend.ClinicBackend;
import com.calnero.mzt.entity.EnumNavType;
import com.calnero.mzt.mvp.ui.activity.AboutActivity;
import com.calnero.mzt.mvp.ui.activity.ChangePassWordActivity;
import com.calnero.mzt.mvp.ui.activity.MainActivity;
import com.calnero.mzt.mvp.ui.activity.MyDeviceActivity;
import com.calnero.mzt.mvp.ui.activity.MyNewsActivity;
import com.calnero.mzt.mvp.ui.activity.SettingsActivity;
import com.calnero.mzt.mvp.ui.activity.SoundCountActivity;
import com.calnero.mzt.mvp.ui.activity.onekeylogin.OneKeyLoginActivity;
import com.calnero.platform.utlis.NanoFileUtils;
import com.taltevan.base.BaseConfig;
import com.taltevan.common.AppConfig;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The main screen's MINE tab: the signed-in user's data from the stand-in, and each entry opening its screen; the
 * settings screen's entries, clearing the cache (cancel keeps it, confirm deletes it) and signing out, which ends
 * the session on the server and returns to the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

    private static final String PHONE = "13800000000";

    @Test
    public void mineTabShowsUserAndOpensEachEntryThenSettingsClearCacheAndLogout() throws Exception {
        try (ClinicBackend backend = new ClinicBackend(ClinicBackend.APP_SIGN_KEY, PHONE, "secret123", "Dr Mine").start()) {
            // The base URL is pointed at the backend before signing in, so every request of the
            // session reaches it.
            BaseConfig.setBaseUrl(backend.baseUrl());
            // The backend's customer WeChat config value is what the service dialog shows after
            // its label.
            backend.putConfig("PLATFORM_CUSTOMER_WECHAT_NUMBER", "mzt-service");
            MainActivity main = CheckTabTest.signIn(PHONE, "secret123");

            main.findViewById(R.id.bottom_nav_item_mine).performClick();
            idle();
            TextView name = main.findViewById(R.id.mine_user_name);
            // The user's name arrives asynchronously after the tab is shown, so the test waits for
            // it before reading the other fields.
            waitFor(() -> "Dr Mine".equals(name.getText().toString()) ? true : null);
            assertEquals(PHONE, ((TextView) main.findViewById(R.id.mine_user_mobile)).getText().toString());
            assertEquals("Dr Mine的诊所", ((TextView) main.findViewById(R.id.mine_clinic_name)).getText().toString());

            assertOpens(main, R.id.mine_device, MyDeviceActivity.class);
            assertOpens(main, R.id.mine_sound_count, SoundCountActivity.class);
            assertOpens(main, R.id.mine_news, MyNewsActivity.class);
            main.findViewById(R.id.mine_service).performClick();
            idle();
            // The service dialog belongs to the MINE tab's fragment, so it is found in that
            // fragment's child fragment manager, not the activity's.
            DialogFragment service = (DialogFragment) main.getSupportFragmentManager()
                    .findFragmentByTag(EnumNavType.MINE.getValue()).getChildFragmentManager()
                    .findFragmentByTag("customer_service");
            assertEquals("微信号：mzt-service", ((TextView) service.requireView()
                    .findViewById(R.id.dialog_customer_service_wx)).getText().toString());
            // The dialog is dismissed before the settings entry is tapped.
            service.dismiss();
            // The returned intent builds the settings screen below.
            Intent toSettings = assertOpens(main, R.id.mine_settings, SettingsActivity.class);

            // The doctor's local scan data, which the settings screen measures and clears.
            File cached = new File(NanoFileUtils.getInstance().getDoctorNanoDir(), "exam1/scan.json");
            // mkdirs returns true only when it creates the directory, so this also asserts the
            // directory did not exist yet.
            assertTrue(cached.getParentFile().mkdirs());
            Files.write(cached.toPath(), new byte[4096]);
            SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, toSettings).setup().get();
            assertOpens(settings, R.id.settings_change_pwd, ChangePassWordActivity.class);
            assertOpens(settings, R.id.settings_about, AboutActivity.class);

            TextView size = settings.findViewById(R.id.settings_cache_size);
            assertEquals(Formatter.formatFileSize(settings, 4096), size.getText().toString());
            settings.findViewById(R.id.settings_clear_cache).performClick();
            // Cancelling has to leave the file in place; the same entry is tapped again for the
            // confirm path.
            ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
            assertTrue(cached.exists());
            settings.findViewById(R.id.settings_clear_cache).performClick();
            Dialog confirm = ShadowDialog.getLatestDialog();
            confirm.findViewById(R.id.sure).performClick();
            assertFalse(cached.exists());
            assertFalse(confirm.isShowing());
            // After the clear the size reads as zero bytes, formatted the same way the 4096 bytes
            // were.
            assertEquals(Formatter.formatFileSize(settings, 0), size.getText().toString());

            // Signing out ends the session on the server and returns to the (one-tap) login screen.
            String sid = BaseConfig.getSid();
            assertTrue(backend.hasSession(sid));
            settings.findViewById(R.id.settings_logout).performClick();
            // Signing out also finishes the main screen, so waiting for that is waiting for the
            // sign-out to complete.
            waitFor(() -> main.isFinishing() ? true : null);
            assertFalse(backend.hasSession(sid));
            assertTrue(settings.isFinishing());
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(OneKeyLoginActivity.class.getName(), next.getComponent().getClassName());
            // The account is gone from the device: the next start finds no signed-in user.
            assertNull(AppConfig.Settings.getUserValue());
        }
    }

    /** A tap on the entry starts the screen. */
    private static Intent assertOpens(Activity from, int entry, Class<?> screen) throws InterruptedException {
        // The entry is clicked directly and the loop idled, so the started intent is queued by the
        // time it is read.
        from.findViewById(entry).performClick();
        idle();
        // getNextStartedActivity takes the intent off the queue, so each call checks only what
        // this tap started.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // The intent is returned so a caller can build the started screen from it, as the settings
        // check does.
        return started;
    }
}
