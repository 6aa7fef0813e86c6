/*
 * Signs in through the password login screen against a local clinic backend, then opens the main
 * screen from the intent that login started. It checks each bottom tab in turn by its fragment,
 * which is looked up by a tag equal to the tab type's value. It then ends the session on the
 * server and triggers a request from the check tab; the main screen must finish, the stored
 * session id must be cleared, and the one-tap login must be started. The tab loop ends back on
 * home, so switching to an already created fragment is covered too.
 */
package com.calnero.mzt;

import static com.calnero.mzt.PatientTabTest.idle;
import static com.calnero.mzt.PatientTabTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import androidx.fragment.app.Fragment;
import backend.ClinicBackend;
import com.calnero.mzt.entity.EnumNavType;
import com.calnero.mzt.mvp.presenter.UnreadCountPresenter;
import com.calnero.mzt.mvp.ui.activity.LoginActivityNew;
import com.calnero.mzt.mvp.ui.activity.MainActivity;
import com.calnero.mzt.mvp.ui.activity.onekeylogin.OneKeyLoginActivity;
import com.calnero.mzt.mvp.ui.fragment.MainCheckFragment;
import com.calnero.mzt.mvp.ui.fragment.MainMineFragmentNew;
import com.calnero.mzt.mvp.ui.fragment.MainReportFragment;
import com.calnero.mzt.mvp.ui.fragment.WorkbenchFragment;
import com.calnero.mzt.widget.nav.BottomNavView;
import com.taltevan.base.BaseConfig;
import com.taltevan.working.mvp.ui.fragment.PatientAddressBookFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The main screen: signed in through the password login, its five bottom tabs each show their fragment; when
 * the server ends the session, the next request answers 600 and the app forgets its session and returns to the
 * (one-tap) login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void fiveTabsThenSessionEndedReturnsToLogin() throws Exception {
        // The backend knows one account with these credentials, the same ones typed into the login
        // form below.
        try (ClinicBackend backend = new ClinicBackend(ClinicBackend.APP_SIGN_KEY, "13800000000", "secret123", "Dr Main").start()) {
            // Points the app's requests at the local backend before any screen is built.
            BaseConfig.setBaseUrl(backend.baseUrl());
            LoginActivityNew login = Robolectric.buildActivity(LoginActivityNew.class).setup().get();
            ((EditText) login.findViewById(R.id.login_phone)).setText("13800000000");
            ((EditText) login.findViewById(R.id.login_password)).setText("secret123");
            ((CheckBox) login.findViewById(R.id.login_agree)).setChecked(true);
            login.findViewById(R.id.login_btn).performClick();
            // The supplier yields null until login has started its next activity, so the wait
            // returns the intent to the main screen.
            Intent toMain = waitFor(() -> shadowOf(login).getNextStartedActivity());
            assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
            String sid = BaseConfig.getSid();
            // The app's stored session id must map, on the backend, to the user who signed in.
            assertEquals(backend.uidOf("13800000000"), backend.sessionUid(sid));

            MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
            BottomNavView nav = main.findViewById(R.id.act_main_nav_view);
            assertEquals(5, nav.getChildCount());
            assertEquals(EnumNavType.HOME, nav.getSelectType());   // home is shown on start
            assertShown(main, EnumNavType.HOME, WorkbenchFragment.class);
            // Each row holds the tab view to click, the type the nav bar must report and the
            // fragment class that must be shown. The last row returns to home after the others.
            Object[][] tabs = {
                    {R.id.bottom_nav_item_patient, EnumNavType.PATIENT, PatientAddressBookFragment.class},
                    {R.id.bottom_nav_item_check, EnumNavType.CHECK, MainCheckFragment.class},
                    {R.id.bottom_nav_item_report, EnumNavType.REPORT, MainReportFragment.class},
                    {R.id.bottom_nav_item_mine, EnumNavType.MINE, MainMineFragmentNew.class},
                    {R.id.bottom_nav_item_home, EnumNavType.HOME, WorkbenchFragment.class},
            };
            for (Object[] tab : tabs) {
                main.findViewById((Integer) tab[0]).performClick();
                // Pending main-thread work is run so the tab's fragment transaction has applied
                // before the checks.
                idle();
                assertSame(tab[1], nav.getSelectType());
                assertShown(main, (EnumNavType) tab[1], (Class<?>) tab[2]);
            }

            // Signed out on the server side: the check tab's next request answers 600.
            backend.endSession(sid);
            // The check fragment was created by the loop above, so its tag lookup finds it.
            MainCheckFragment check = (MainCheckFragment) main.getSupportFragmentManager()
                    .findFragmentByTag(EnumNavType.CHECK.getValue());
            UnreadCountPresenter presenter = check.getPresenter();
            // This request is the first one after the session ended; the backend answers it with
            // 600.
            presenter.loadSettleState();
            // The supplier yields null until the main screen is finishing, which is how the wait
            // ends.
            waitFor(() -> main.isFinishing() ? true : null);
            // Either a null or an empty session id counts as forgotten.
            assertTrue("session forgotten", BaseConfig.getSid() == null || BaseConfig.getSid().isEmpty());
            Intent next = shadowOf(main).getNextStartedActivity();   // one-tap login: the phone here has a SIM
            assertEquals(OneKeyLoginActivity.class.getName(), next.getComponent().getClassName());
        }
    }

    /** The tab's fragment is added and visible, and every other tab's fragment is hidden. */
    private static void assertShown(MainActivity main, EnumNavType type, Class<?> fragmentClass) {
        // Every tab type is checked. Tabs whose fragment was never created are skipped, while any
        // created fragment other than the selected one must be hidden.
        for (EnumNavType t : EnumNavType.values()) {
            Fragment f = main.getSupportFragmentManager().findFragmentByTag(t.getValue());
            if (t == type) {
                assertTrue(type + " shows " + f, fragmentClass.isInstance(f) && f.isAdded() && !f.isHidden()
                        && f.getView() != null && f.getView().isShown());
            } else if (f != null) {
                assertTrue(t + " hidden", f.isHidden());
            }
        }
    }
}
