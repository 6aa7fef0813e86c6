package com.calnero.mzt;

import static com.calnero.mzt.PatientDetailsTest.next;
import static com.calnero.mzt.PatientDetailsTest.open;
import static com.calnero.mzt.PatientTabTest.click;
import static com.calnero.mzt.PatientTabTest.signIn;
import static com.calnero.mzt.PatientTabTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.EditText;
import android.widget.TextView;
import backend.ClinicBackend;
import com.calnero.mzt.mvp.ui.activity.MainActivity;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.taltevan.working.mvp.ui.activity.MyBasicInfoActivity;
import com.taltevan.working.mvp.ui.activity.UpdateUserNameActivity;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * My basic info from the MINE tab: the stand-in's user data; a one-character name is refused on the screen, a proper
 * one saved and shown, on the page and on the MINE tab; a new avatar picked from the gallery is uploaded and saved
 * as the account's avatar.
 */
@RunWith(RobolectricTestRunner.class)
public class MyBasicInfoTest {

    static final String DOCTOR = "13800000000";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void avatarUploadedAndNameChanged() throws Exception {
        try (ClinicBackend backend = new ClinicBackend(ClinicBackend.APP_SIGN_KEY, DOCTOR, "secret123", "Dr Li").start()) {
            MainActivity main = signIn(backend);
            click(main.findViewById(R.id.bottom_nav_item_mine));
            click(main.findViewById(R.id.mine_user_name));
            MyBasicInfoActivity info = open(next());
            TextView name = info.findViewById(R.id.wt_act_my_basic_info_name);
            waitFor(() -> "Dr Li".equals(name.getText().toString()) ? true : null);
            assertEquals(DOCTOR, ((TextView) info.findViewById(R.id.wt_act_my_basic_info_phone)).getText().toString());

            // The name: one character is refused by the screen; two are saved.
            click(info.findViewById(R.id.wt_act_my_basic_info_name_layout));
            UpdateUserNameActivity rename = open(next());
            EditText input = rename.findViewById(R.id.wt_act_update_name_input);
            assertEquals("Dr Li", input.getText().toString());
            input.setText("张");
            click(rename.findViewById(R.id.wt_act_update_name_commit));
            assertEquals("姓名为2~5个汉字", ShadowToast.getTextOfLatestToast());
            assertFalse(rename.isFinishing());
            input.setText("李明");
            click(rename.findViewById(R.id.wt_act_update_name_commit));
            waitFor(() -> rename.isFinishing() ? true : null);
            assertEquals("李明", backend.clinicPages().avatarAndName(DOCTOR)[1]);
            // The MINE tab under it loads the user again and shows the new name.
            TextView mine = main.findViewById(R.id.mine_user_name);
            waitFor(() -> "李明".equals(mine.getText().toString()) ? true : null);

            // Back on the page: the new name is loaded again.
            MyBasicInfoActivity back = Robolectric.buildActivity(MyBasicInfoActivity.class).setup().get();
            TextView shown = back.findViewById(R.id.wt_act_my_basic_info_name);
            waitFor(() -> "李明".equals(shown.getText().toString()) ? true : null);

            // A new avatar from the gallery: uploaded, then saved as the account's avatar.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
            PictureSelectionConfig.listener = null;
            click(back.findViewById(R.id.wt_act_my_basic_info_head_layout));
            waitFor(() -> PictureSelectionConfig.listener);
            File photo = folder.newFile("avatar.png");
            byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 0, 0, 0, 0, (byte) 0xff, 7};
            Files.write(photo.toPath(), bytes);
            LocalMedia media = new LocalMedia();
            media.setPath(photo.getPath());
            media.setRealPath(photo.getPath());
            PictureSelectionConfig.listener.onResult(List.of(media));
            String avatar = waitFor(() -> backend.clinicPages().avatarAndName(DOCTOR)[0]);
            assertArrayEquals(bytes, backend.uploadedFile(avatar.substring(backend.baseUrl().length())));
            waitFor(() -> "头像修改成功".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        }
    }
}
