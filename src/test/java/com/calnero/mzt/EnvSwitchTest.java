/*
 * Runs one flow: it reads the current environment label, clicks the sit entry and confirms in the
 * dialog found by its tag "up". The stored choice is then checked through a freshly built screen
 * and a repeated Application.onCreate. The exit refusal is installed only around the confirm
 * click, and the previous security manager is restored afterwards.
 */
package com.calnero.mzt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import com.calnero.basemodule.BaseApp;
import com.calnero.mzt.mvp.ui.activity.SetIpActivity;
import java.security.Permission;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The environment switch: choosing sit on SetIpActivity and confirming stores the choice and then ends the
 * process. The test refuses that exit with its own SecurityManager (JDK 17), so it can see what was stored, what
 * the screen shows on its next opening and the environment the application takes when it starts again.
 */
@RunWith(RobolectricTestRunner.class)
public class EnvSwitchTest {

    @Test
    public void confirmedSwitchIsStoredAndTakenOnTheNextStart() {
        // At the start publishEnv is 3 and the label reads master; after the switch it is 1 and
        // the label reads sit.
        assertEquals(3, BaseApp.publishEnv);
        SetIpActivity screen = Robolectric.buildActivity(SetIpActivity.class).setup().get();
        assertEquals("当前环境:master", label(screen));

        screen.findViewById(R.id.tv2).performClick();
        // Idling the main looper lets the dialog fragment's transaction commit before it is looked
        // up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("up");
        assertNotNull("confirmation shown", dialog);
        assertEquals("确定切换到sit 环境吗？", text(dialog, R.id.common_dialog_normal_centre_content));

        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Every permission check passes, so that only the exit is refused and nothing else the
            // click does is blocked.
            @Override public void checkPermission(Permission perm) { }
            @Override public void checkPermission(Permission perm, Object context) { }
            // The exit becomes an exception that carries its status; the catch expects status 0.
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            dialog.getView().findViewById(R.id.common_dialog_normal_centre_done).performClick();
            fail("the switch should end the process");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // The previous manager is restored in finally, so later tests do not run with exit
            // refused.
            System.setSecurityManager(before);
        }
        // The toast was shown before the exit was attempted, so it is still there after the
        // exception.
        assertEquals("地址已重置", ShadowToast.getTextOfLatestToast());

        SetIpActivity again = Robolectric.buildActivity(SetIpActivity.class).setup().get();
        assertEquals("当前环境:sit", label(again));
        // Calling onCreate again stands for the next start: publishEnv is set anew from the stored
        // choice.
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals(1, BaseApp.publishEnv);
    }

    private static String label(SetIpActivity screen) {
        return ((TextView) screen.findViewById(R.id.tv_current_host)).getText().toString();
    }

    private static String text(DialogFragment dialog, int id) {
        return ((TextView) dialog.getView().findViewById(id)).getText().toString();
    }
}
