package com.calnero.mzt;

import static com.calnero.mzt.MallManagementTest.fromHome;
import static com.calnero.mzt.PatientDetailsTest.next;
import static com.calnero.mzt.PatientTabTest.click;
import static com.calnero.mzt.PatientTabTest.signIn;
import static com.calnero.mzt.PatientTabTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;
import backend.ClinicBackend;
import com.calnero.mzt.mvp.ui.activity.MainActivity;
import com.taltevan.working.mvp.ui.activity.GroupAssistantOneActivity;
import com.taltevan.working.mvp.ui.activity.GroupAssistantTwoActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * From the home tab's group assistant entry: a clinic without an assistant stays on the apply page; applying
 * gives the assistant's code, name and QR code, the code is copied, a share without WeChat is stopped; opened again, the bound assistant's page
 * follows at once.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupAssistantTest {

    private static final String DOCTOR = "13800000000";

    @Test
    public void applyCopyCodeAndBoundInfo() throws Exception {
        try (ClinicBackend backend = new ClinicBackend(ClinicBackend.APP_SIGN_KEY, DOCTOR, "secret123", "Dr Li").start()) {
            MainActivity main = signIn(backend);
            GroupAssistantOneActivity apply = Robolectric.buildActivity(GroupAssistantOneActivity.class,
                    fromHome(main, "群助手")).setup().get();
            click(apply.findViewById(R.id.wt_act_group_assistant_apply_btn));
            Intent toCode = next();
            // Nothing moved on before the application: the first screen started is the applied one.
            assertEquals(GroupAssistantTwoActivity.class.getName(), toCode.getComponent().getClassName());
            String code = backend.messages().aideCode(DOCTOR);
            assertEquals(code, toCode.getStringExtra("authCode"));
            assertTrue(apply.isFinishing());
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

            GroupAssistantTwoActivity page = Robolectric.buildActivity(GroupAssistantTwoActivity.class, toCode).setup().get();
            assertEquals(code, ((TextView) page.findViewById(R.id.wt_act_group_assistant_two_code)).getText().toString());
            assertEquals("我是您的群助手，门诊通群助手1",
                    ((TextView) page.findViewById(R.id.wt_act_group_assistant_two_nike_name_1)).getText().toString());
            assertTrue(toCode.getStringExtra("qrCode").startsWith(backend.baseUrl()));   // the assistant's QR code image
            click(page.findViewById(R.id.wt_act_group_assistant_two_copy));
            assertEquals("授权码已复制到剪切板", ShadowToast.getTextOfLatestToast());
            ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
            assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

            // Sharing the QR code goes to WeChat, which this device lacks.
            click(page.findViewById(R.id.wt_activity_group_assistant_two_send));
            assertEquals("请安装微信患者端", ShadowToast.getTextOfLatestToast());

            // Opened again: the bound assistant's page at once, with the same code.
            GroupAssistantOneActivity again = Robolectric.buildActivity(GroupAssistantOneActivity.class,
                    fromHome(main, "群助手")).setup().get();
            Intent bound = next();
            assertEquals(GroupAssistantTwoActivity.class.getName(), bound.getComponent().getClassName());
            assertEquals(code, bound.getStringExtra("authCode"));
            assertTrue(again.isFinishing());
        }
    }
}
