/*
 * Drives the my-device flow in one test against a local ClinicBackend, reusing sign-in,
 * screen-opening and waiting helpers from other tests. The code typed on the binding screen
 * reaches the device screen only through an activity result, which the test takes from the binding
 * screen and hands back itself. Each waitFor condition yields true once met and null while it is
 * not.
 */
package com.calnero.mzt;

import static com.calnero.mzt.AppUpdateTest.open;
import static com.calnero.mzt.CheckTabTest.signIn;
import static com.calnero.mzt.CodePasswordTest.idle;
import static com.calnero.mzt.CodePasswordTest.tapWindowOpen;
import static com.calnero.mzt.CodePasswordTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import backend.ClinicBackend;
import com.calnero.mzt.mvp.ui.activity.BindDeviceActivity;
import com.calnero.mzt.mvp.ui.activity.MainActivity;
import com.calnero.mzt.mvp.ui.activity.MyDeviceActivity;
import com.taltevan.base.BaseConfig;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * My device from the MINE tab: no probe bound yet; the binding screen refuses an empty code, then returns the
 * entered one, which is bound on the probe SDK's server, and my device shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceBindTest {

    @Test
    public void mineTabBindsAProbeAndMyDeviceShowsIt() throws Exception {
        String phone = AppUpdateTest.PHONE;
        // The backend's account uses the same phone and password that signIn sends, so the
        // password login succeeds; closing it at the end of the try stops the server.
        try (ClinicBackend backend = new ClinicBackend(ClinicBackend.APP_SIGN_KEY, phone, "secret123", "Dr Probe").start()) {
            // Must run before signIn so that every request of the app goes to the local backend.
            BaseConfig.setBaseUrl(backend.baseUrl());
            MainActivity main = signIn(phone, "secret123");
            main.findViewById(R.id.bottom_nav_item_mine).performClick();
            idle();
            MyDeviceActivity device = open(main, R.id.mine_device, MyDeviceActivity.class);
            TextView bind = device.findViewById(R.id.act_my_device_bind);
            // The empty view becomes visible only once the screen has shown that no probe is
            // bound; only then is the button's label checked.
            waitFor(() -> device.findViewById(R.id.act_my_device_empty).getVisibility() == View.VISIBLE ? true : null);
            assertEquals("绑定设备", bind.getText().toString());

            waitFor(() -> tapWindowOpen() ? true : null);
            bind.performClick();
            idle();
            // The binding screen is started for a result, so the shadow records it as a request
            // for result; its intent is kept to build the screen and to deliver the result later.
            ShadowActivity.IntentForResult request = shadowOf(device).getNextStartedActivityForResult();
            assertEquals(BindDeviceActivity.class.getName(), request.intent.getComponent().getClassName());
            // Robolectric records the start but does not create the screen, so it is built from
            // the recorded intent.
            BindDeviceActivity binding = Robolectric.buildActivity(BindDeviceActivity.class, request.intent).setup().get();
            binding.findViewById(R.id.btn_bind).performClick();
            // With the code field empty the button only shows a toast and the screen stays open.
            assertEquals("请输入设备编号", ShadowToast.getTextOfLatestToast());
            assertFalse(binding.isFinishing());
            ((EditText) binding.findViewById(R.id.et_device_code)).setText(" MZT-W1-0042 ");
            // The code is typed with spaces around it; the device screen is later expected to show
            // it without them.
            binding.findViewById(R.id.btn_bind).performClick();
            assertTrue(binding.isFinishing());

            // The result is delivered by hand, as the system would on return, using the binding
            // screen's result code and data.
            shadowOf(device).receiveResult(request.intent, shadowOf(binding).getResultCode(), shadowOf(binding).getResultIntent());
            TextView code = device.findViewById(R.id.act_my_device_code);
            waitFor(() -> "MZT-W1-0042".equals(code.getText().toString()) ? true : null);
            // Once a probe is bound, the same button reads 重新绑定 instead of 绑定设备.
            assertEquals("重新绑定", bind.getText().toString());
            assertEquals(View.GONE, device.findViewById(R.id.act_my_device_empty).getVisibility());
        }
    }
}
