/*
 * Runs the add-article flow end to end under Robolectric against a local ClinicBackend. After
 * signing in, it goes from the home workbench to the publicity screen and its tool at position 3.
 * It then presses create with an empty link, a link the backend cannot turn into an article, and a
 * good link. Finally it reopens the publicity screen to read the tool's use count. Navigation and
 * waiting use the signIn, click and waitFor helpers from PatientTabTest, with next and open from
 * PatientDetailsTest for each screen the app starts.
 */
package com.calnero.mzt;

import static com.calnero.mzt.PatientDetailsTest.next;
import static com.calnero.mzt.PatientDetailsTest.open;
import static com.calnero.mzt.PatientTabTest.click;
import static com.calnero.mzt.PatientTabTest.signIn;
import static com.calnero.mzt.PatientTabTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import backend.ClinicBackend;
import com.calnero.mzt.entity.EnumNavType;
import com.calnero.mzt.mvp.ui.activity.MainActivity;
import com.taltevan.common.mvp.ui.activity.WebViewActivity;
import com.taltevan.working.mvp.ui.activity.AddArticleActivity;
import com.taltevan.working.mvp.ui.activity.ClinicPublicityActivity;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Adding an article from a link, through the publicity screen's article tool: an empty link is refused on the screen,
 * a link the server can't read shows the error dialog, a good one opens the new article and is listed as the tool's
 * use.
 */
@RunWith(RobolectricTestRunner.class)
public class AddArticleTest {

    /**
     * The doctor account that signs in and under which the backend stores article links.
     */
    static final String DOCTOR = "13800000000";

    @Test
    public void articleAddedFromLink() throws Exception {
        // Try-with-resources closes the backend whether the test passes or fails.
        try (ClinicBackend backend = new ClinicBackend(ClinicBackend.APP_SIGN_KEY, DOCTOR, "secret123", "Dr Li").start()) {
            MainActivity main = signIn(backend);
            click(main.getSupportFragmentManager().findFragmentByTag(EnumNavType.HOME.getValue()).requireView()
                    .findViewById(R.id.workbench_forward));
            ClinicPublicityActivity publicity = open(next());
            RecyclerView tools = publicity.findViewById(R.id.wt_act_clinic_publicity_tools);
            // The tool list fills asynchronously, so the test waits for a holder at position 3
            // before reading its title.
            waitFor(() -> tools.findViewHolderForAdapterPosition(3));
            assertEquals("添加文章", text(tools, R.id.wt_holder_clinic_publicity_tool_title));
            click(tools.findViewHolderForAdapterPosition(3).itemView);
            AddArticleActivity add = open(next());
            EditText url = add.findViewById(R.id.wt_act_add_article_url);

            // With the link field still empty, the screen shows only a toast asking for a link.
            click(add.findViewById(R.id.wt_act_add_article_create));
            assertEquals("请粘贴文章链接", ShadowToast.getTextOfLatestToast());

            // The backend cannot read a localhost link, so the screen shows its dialog tagged
            // error with the generation-failed message.
            url.setText("http://localhost");
            click(add.findViewById(R.id.wt_act_add_article_create));
            DialogFragment error = waitFor(() -> (DialogFragment) add.getSupportFragmentManager().findFragmentByTag("error"));
            TextView message = waitFor(error::getView).findViewById(R.id.common_dialog_normal_centre_content);
            assertEquals("文章生成失败，请检查链接后重试", message.getText().toString());
            // The error dialog is dismissed before the same screen is used for the good link.
            error.dismiss();

            url.setText("https://health.example.org/posts/42");
            click(add.findViewById(R.id.wt_act_add_article_create));
            // A good link starts WebViewActivity on the new article's detail route, with an id of
            // A plus digits and isUrl=1, and finishes the add screen.
            Intent article = next();
            assertEquals(WebViewActivity.class.getName(), article.getComponent().getClassName());
            assertTrue(article.getStringExtra("url"), article.getStringExtra("url").matches(".*#/articleDetail\\?id=A\\d+&isUrl=1"));
            assertTrue(add.isFinishing());
            // The backend must hold exactly this one link for the doctor.
            assertEquals(List.of("https://health.example.org/posts/42"), backend.clinicPages().articleUrls(DOCTOR));

            // The publicity screen opened again lists the article as a use of the tool.
            publicity.finish();
            // The first publicity screen has been finished, so the count is read from a freshly
            // opened one.
            click(main.getSupportFragmentManager().findFragmentByTag(EnumNavType.HOME.getValue()).requireView()
                    .findViewById(R.id.workbench_forward));
            RecyclerView again = ((ClinicPublicityActivity) open(next())).findViewById(R.id.wt_act_clinic_publicity_tools);
            waitFor(() -> again.findViewHolderForAdapterPosition(3));
            // One successful article means the tool's count line reports one use.
            assertEquals("已使用1次", text(again, R.id.wt_holder_clinic_publicity_tool_count));
        }
    }

    /**
     * Reads a text view in the holder at position 3; callers wait for that holder before calling
     * this.
     */
    private static String text(RecyclerView tools, int id) {
        return ((TextView) tools.findViewHolderForAdapterPosition(3).itemView.findViewById(id)).getText().toString();
    }
}
