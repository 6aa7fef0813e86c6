/*
 * Seeds three items, two of kind 1 and one of kind 0, then signs in and relays a push tap with
 * jumpType 1 and jumpAddressType 5. The item centre is built from the intent the relay started. It
 * must list only the two kind-1 items, in the order they were seeded. Its menu opens the message
 * screen. A message of only spaces is refused there and the screen stays open. A padded message is
 * sent trimmed, and the backend stores it prefixed with the signed-in account.
 */
package com.calnero.mzt;

import static com.calnero.mzt.DeepLinkTest.MOBILE;
import static com.calnero.mzt.DeepLinkTest.next;
import static com.calnero.mzt.DeepLinkTest.signIn;
import static com.calnero.mzt.PatientTabTest.waitFor;
import static com.calnero.mzt.PushTest.relay;
import static com.calnero.mzt.PushTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import backend.ClinicBackend;
import com.calnero.mzt.mvp.ui.activity.MainActivity;
import com.calnero.mzt.mvp.ui.activity.ProjectCenterActivity;
import com.calnero.mzt.mvp.ui.activity.ProjectFeedbackActivity;
import com.taltevan.base.BaseConfig;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The item centre and its zone message: a push tap (jumpAddressType 5) opens the centre with the items of kind
 * 1 from the stand-in; its menu opens the message screen, where an empty message is refused on the device and a
 * message sent reaches the server, which keeps it for the account, and the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectFeedbackTest {

    @Test
    public void pushOpensItemCentreWhoseMessageReachesServer() throws Exception {
        try (ClinicBackend backend = new ClinicBackend(ClinicBackend.APP_SIGN_KEY, MOBILE, "secret123", "Dr Item").start()) {
            // The app's requests go to this backend, so both the item list and the message reach
            // it.
            BaseConfig.setBaseUrl(backend.baseUrl());
            backend.items().addItem(1, "妇科专区", "妇科筛查项目");
            backend.items().addItem(1, "产科专区", "产检项目");
            // This kind-0 item is expected to be left out of the centre, which is why the list
            // waits for exactly two rows.
            backend.items().addItem(0, "其他", "不同的种类");
            signIn();
            Application app = RuntimeEnvironment.getApplication();
            // The shadow ActivityManager is given one running task whose base is MainActivity, and
            // this is set before the push is relayed.
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.baseActivity = new ComponentName(app, MainActivity.class);
            shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                    .setTasks(Collections.singletonList(task));

            // next(ProjectCenterActivity.class) takes the intent the relay started, and the centre
            // activity is built from it.
            relay(tap("jumpType", "1", "jumpAddressType", "5"));
            ProjectCenterActivity centre =
                    Robolectric.buildActivity(ProjectCenterActivity.class, next(ProjectCenterActivity.class)).setup().get();
            RecyclerView rows = centre.findViewById(R.id.act_project_center_recycler);
            // The centre fills its list asynchronously, so the row texts are only read once both
            // rows exist.
            waitFor(() -> rows.getChildCount() == 2 ? true : null);
            assertEquals("妇科专区", ((TextView) rows.getChildAt(0).findViewById(R.id.item_project_center_name)).getText().toString());
            assertEquals("产检项目", ((TextView) rows.getChildAt(1).findViewById(R.id.item_project_center_desc)).getText().toString());

            // Both the menu click here and each send click below wait first on
            // CodePasswordTest.tapWindowOpen.
            waitFor(() -> CodePasswordTest.tapWindowOpen() ? true : null);
            centre.findViewById(R.id.common_title_bar_text_menu).performClick();
            ProjectFeedbackActivity message =
                    Robolectric.buildActivity(ProjectFeedbackActivity.class, next(ProjectFeedbackActivity.class)).setup().get();
            EditText edit = message.findViewById(R.id.activity_project_feedback_edit);
            edit.setText("   ");
            waitFor(() -> CodePasswordTest.tapWindowOpen() ? true : null);
            message.findViewById(R.id.activity_project_feedback_btn).performClick();
            assertEquals("请输入留言内容", ShadowToast.getTextOfLatestToast());
            // The refusal keeps the message screen open, so the same EditText can be reused for
            // the real message.
            assertFalse(message.isFinishing());

            // The leading and trailing spaces are dropped before sending. The backend keeps only
            // the trimmed text, prefixed with the account's mobile number.
            edit.setText(" 希望增加乳腺项目 ");
            waitFor(() -> CodePasswordTest.tapWindowOpen() ? true : null);
            message.findViewById(R.id.activity_project_feedback_btn).performClick();
            // A successful send finishes the message screen. The thank-you toast is read only
            // after that.
            waitFor(() -> message.isFinishing() ? true : null);
            assertEquals("感谢您的留言", ShadowToast.getTextOfLatestToast());
            assertEquals(Collections.singletonList(MOBILE + ": 希望增加乳腺项目"), backend.items().feedback());
        }
    }
}
