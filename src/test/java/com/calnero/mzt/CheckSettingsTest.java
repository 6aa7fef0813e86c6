/*
 * Signs in against a local ClinicBackend and walks from the MINE tab through settings into the
 * check settings screen. It then compares the two switch images' selected state with the flags
 * CalneroUtils holds. The steps use static helpers from other tests: signIn from CheckTabTest,
 * open from AppUpdateTest and idle from CodePasswordTest. The backend is closed by the
 * try-with-resources when the test ends.
 */
package com.calnero.mzt;

import static com.calnero.mzt.AppUpdateTest.open;
import static com.calnero.mzt.CheckTabTest.signIn;
import static com.calnero.mzt.CodePasswordTest.idle;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import backend.ClinicBackend;
import com.calnero.mzt.mvp.ui.activity.CheckSettingsActivity;
import com.calnero.mzt.mvp.ui.activity.MainActivity;
import com.calnero.mzt.mvp.ui.activity.SettingsActivity;
import com.calnero.senz.open.CalneroUtils;
import com.taltevan.base.BaseConfig;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The check settings from MINE and settings: both checks start switched off; turning the nodules check on is
 * stored for the scan code (CalneroUtils) and shown again when the screen is opened anew.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckSettingsTest {

    @Test
    public void settingsOpenCheckSettingsWhoseSwitchIsStored() throws Exception {
        try (ClinicBackend backend = new ClinicBackend(ClinicBackend.APP_SIGN_KEY, AppUpdateTest.PHONE, "secret123",
                "Dr Set").start()) {
            // Set before signIn so the app's requests go to this backend's address.
            BaseConfig.setBaseUrl(backend.baseUrl());
            MainActivity main = signIn(AppUpdateTest.PHONE, "secret123");
            main.findViewById(R.id.bottom_nav_item_mine).performClick();
            // Runs the main looper so the MINE tab has switched before its settings row is looked
            // up.
            idle();
            SettingsActivity settings = open(main, R.id.mine_settings, SettingsActivity.class);
            CheckSettingsActivity check = open(settings, R.id.settings_check, CheckSettingsActivity.class);
            assertFalse(check.findViewById(R.id.imgNodulesSwitch).isSelected());
            assertFalse(check.findViewById(R.id.imgBreastSwitch).isSelected());

            // The checks that follow read CalneroUtils right after the click with no wait, so one
            // click must both select the view and write the flag at once.
            check.findViewById(R.id.imgNodulesSwitch).performClick();
            assertTrue(check.findViewById(R.id.imgNodulesSwitch).isSelected());
            assertTrue(CalneroUtils.getInstance().getNodulesSwitch());
            assertFalse(CalneroUtils.getInstance().getBreastSwitch());

            // A new activity opened from the same settings screen, so its selected states can only
            // come from the stored flags and not from the first screen's views.
            CheckSettingsActivity again = open(settings, R.id.settings_check, CheckSettingsActivity.class);
            assertTrue(again.findViewById(R.id.imgNodulesSwitch).isSelected());
            assertFalse(again.findViewById(R.id.imgBreastSwitch).isSelected());
        }
    }
}
