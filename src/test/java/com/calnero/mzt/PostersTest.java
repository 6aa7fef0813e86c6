package com.calnero.mzt;

import static com.calnero.mzt.MallManagementTest.fromHome;
import static com.calnero.mzt.PatientDetailsTest.next;
import static com.calnero.mzt.PatientDetailsTest.open;
import static com.calnero.mzt.PatientTabTest.click;
import static com.calnero.mzt.PatientTabTest.signIn;
import static com.calnero.mzt.PatientTabTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import backend.ClinicBackend;
import backend.ClinicPagePaths;
import com.calnero.mzt.entity.EnumNavType;
import com.calnero.mzt.mvp.ui.activity.MainActivity;
import com.google.android.material.tabs.TabLayout;
import com.taltevan.working.mvp.ui.activity.ClinicPosterActivity;
import com.taltevan.working.mvp.ui.activity.ClinicPublicityActivity;
import com.taltevan.working.mvp.ui.activity.CustomVideoActivity;
import com.taltevan.working.mvp.ui.activity.PosterTemplateActivity;
import com.taltevan.working.mvp.ui.view.PosterTemplateViewerView;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Posters and publicity from the home tab: the stand-in's poster categories and posters; a poster opens its template
 * screen at that poster (the posters shown are counted as read) and shared to WeChat with the clinic's QR code it is
 * counted as shared, which the publicity screen then shows as a use of its poster tool; the custom video tool refuses
 * an upload before a video is picked, then uploads the one picked.
 */
@RunWith(RobolectricTestRunner.class)
public class PostersTest {

    static final String DOCTOR = "13800000000";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void posterSharedIsCountedOnPublicity() throws Exception {
        try (ClinicBackend backend = new ClinicBackend(ClinicBackend.APP_SIGN_KEY, DOCTOR, "secret123", "Dr Li").start()) {
            ClinicPagePaths pages = backend.clinicPages();
            String festival = pages.addPosterCategory("节日海报");
            pages.addPosterCategory("健康科普");
            String spring = pages.addPosterGroup(festival, "春节");
            String moon = pages.addPosterGroup(festival, "中秋");
            String lantern = pages.addPoster(spring, "灯笼", 0xCC2222);
            String couplet = pages.addPoster(spring, "春联", 0xDD4444);
            pages.addPoster(moon, "月饼", 0xEEAA22);

            PushTokenTest.agreePrivacy();
            MainActivity main = signIn(backend);
            ClinicPosterActivity list = open(fromHome(main, "宣传海报"));
            TabLayout tabs = list.findViewById(R.id.wt_act_clinic_poster_tab);
            waitFor(() -> tabs.getTabCount() == 2 ? true : null);
            assertEquals("健康科普", tabs.getTabAt(1).getText().toString());
            RecyclerView grid = list.findViewById(R.id.wt_act_clinic_poster_recycler);
            assertEquals(List.of("灯笼", "春联", "月饼"), waitFor(() -> names(grid, 3)));

            // The second poster opens the template screen at it: its group's tabs, that group's posters.
            click(grid.findViewHolderForAdapterPosition(1).itemView);
            Intent toTemplate = next();
            assertEquals(festival, toTemplate.getStringExtra("categoryId"));
            PosterTemplateActivity template = open(toTemplate);
            TabLayout groups = template.findViewById(R.id.wt_act_poster_template_tab);
            waitFor(() -> groups.getTabCount() == 2 ? true : null);
            assertEquals("中秋", ((TextView) groups.getTabAt(1).getCustomView()).getText().toString());
            PosterTemplateViewerView viewer = template.findViewById(R.id.wt_act_poster_template_viewer);
            waitFor(() -> template.getPosterList().size() == 2 && viewer.getCurrentPosition() == 1 ? true : null);
            waitFor(() -> pages.posterCounts(couplet)[0] == 1 ? true : null);
            assertEquals(1, pages.posterCounts(lantern)[0]);

            // Shared to WeChat: the poster with the QR code goes out and the share is counted.
            ShareTest.installWeChat();
            click(template.findViewById(R.id.wt_act_poster_template_share_btn));
            DialogFragment menu = waitFor(() -> (DialogFragment) template.getSupportFragmentManager().findFragmentByTag("poster_share"));
            click(waitFor(menu::getView).findViewById(R.id.wt_dialog_share_wx_wechat_btn));
            waitFor(() -> pages.posterCounts(couplet)[1] == 1 ? true : null);
            assertArrayEquals(new int[]{1, 0}, pages.posterCounts(lantern));

            // The publicity screen (the home tab's forward entry) counts the poster tool's use.
            click(main.getSupportFragmentManager().findFragmentByTag(EnumNavType.HOME.getValue()).requireView().findViewById(R.id.workbench_forward));
            ClinicPublicityActivity publicity = open(next());
            RecyclerView tools = publicity.findViewById(R.id.wt_act_clinic_publicity_tools);
            waitFor(() -> tools.getAdapter().getItemCount() == 4 && tools.findViewHolderForAdapterPosition(3) != null ? true : null);
            assertEquals("宣传海报", toolText(tools, 0, R.id.wt_holder_clinic_publicity_tool_title));
            assertEquals("已使用1次", toolText(tools, 0, R.id.wt_holder_clinic_publicity_tool_count));
            assertEquals("已使用0次", toolText(tools, 2, R.id.wt_holder_clinic_publicity_tool_count));

            // The custom video tool: an upload before a video is picked is refused on the screen.
            click(tools.findViewHolderForAdapterPosition(2).itemView);
            CustomVideoActivity video = open(next());
            click(video.findViewById(R.id.wt_act_custom_video_upload_btn));
            assertEquals("请先选择视频", ShadowToast.getTextOfLatestToast());

            // A video picked from the gallery is uploaded; the screen shows where the server keeps it.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            PictureSelectionConfig.listener = null;
            click(video.findViewById(R.id.wt_act_custom_video_select_btn));
            waitFor(() -> PictureSelectionConfig.listener);
            File clip = folder.newFile("clinic.mp4");
            byte[] bytes = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'};
            Files.write(clip.toPath(), bytes);
            LocalMedia media = new LocalMedia();
            media.setPath(clip.getPath());
            media.setRealPath(clip.getPath());
            PictureSelectionConfig.listener.onResult(List.of(media));
            click(video.findViewById(R.id.wt_act_custom_video_upload_btn));
            TextView hint = video.findViewById(R.id.wt_act_custom_video_hint);
            String url = waitFor(() -> hint.getText().toString().startsWith("视频地址：") ? hint.getText().toString().substring(5) : null);
            assertArrayEquals(bytes, backend.uploadedFile(url.substring(backend.baseUrl().length())));
        }
    }

    private static String toolText(RecyclerView tools, int position, int id) {
        return ((TextView) tools.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** The names of the poster grid once it holds this many. */
    private static List<String> names(RecyclerView grid, int count) {
        if (grid.getAdapter().getItemCount() != count) return null;
        List<String> names = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(i);
            if (holder == null) return null;
            View name = holder.itemView.findViewById(R.id.wt_holder_clinic_poster_name);
            names.add(((TextView) name).getText().toString());
        }
        return names;
    }
}
