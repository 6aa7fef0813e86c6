/*
 * Drives feedback end to end against a local ClinicBackend: sign in, open the MINE tab's feedback
 * entry, then wait until the screen has loaded three kinds. A first submit without a kind must
 * leave the server empty. Then the test picks a kind, feeds two temporary image files to the
 * gallery picker's callback and submits again. The static PictureSelectionConfig.listener and
 * ShadowToast's latest toast are shared state the steps read in order. The server's single record
 * and the bytes behind its picture URLs close the check.
 */
package com.calnero.mzt;

import static com.calnero.mzt.MedicalRecordPhotosTest.photo;
import static com.calnero.mzt.PatientDetailsTest.next;
import static com.calnero.mzt.PatientDetailsTest.open;
import static com.calnero.mzt.PatientTabTest.click;
import static com.calnero.mzt.PatientTabTest.signIn;
import static com.calnero.mzt.PatientTabTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import backend.ClinicBackend;
import backend.FeedbackPaths;
import com.calnero.mzt.mvp.ui.activity.MainActivity;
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
import org.robolectric.shadows.ShadowToast;

/**
 * Help and feedback from the MINE tab: the kinds come from the stand-in; sending without a kind is refused on the
 * screen; a kind, text and two gallery photos are sent, the photos uploaded first, and the server keeps the feedback
 * with the photos' URLs, which serve them back.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void feedbackWithPhotosFromMineTab() throws Exception {
        try (ClinicBackend backend = new ClinicBackend(ClinicBackend.APP_SIGN_KEY, "13800000000", "secret123", "Dr Li").start()) {
            MainActivity main = signIn(backend);
            click(main.findViewById(R.id.bottom_nav_item_mine));
            click(main.findViewById(R.id.mine_feedback));
            Activity screen = open(next());
            ViewGroup types = screen.findViewById(R.id.feedback_types);
            // The kinds arrive from the server after the screen opens; returning null keeps
            // waitFor polling until all three are laid out.
            waitFor(() -> types.getChildCount() == 3 ? true : null);

            ((EditText) screen.findViewById(R.id.feedback_content)).setText("探头连接后偶尔断开");
            click(screen.findViewById(R.id.feedback_submit));
            assertEquals("请选择反馈项", ShadowToast.getTextOfLatestToast());
            // The refusal is local: no request reaches the server, so its feedback list is still
            // empty.
            assertEquals(0, backend.feedback().feedback().size());

            // The second kind is the one later asserted as the record's type.
            click(types.getChildAt(1));
            RecyclerView photos = screen.findViewById(R.id.feedback_photos);
            byte[] one = photo(1);
            byte[] two = photo(2);
            // The listener is static, so clearing it first makes the later wait return only the
            // callback this picker click registers.
            PictureSelectionConfig.listener = null;
            // Adapter position 0 is the item that opens the gallery picker.
            click(photos.findViewHolderForAdapterPosition(0).itemView);
            List<LocalMedia> chosen = new ArrayList<>();
            for (byte[] data : new byte[][]{one, two}) {
                // TemporaryFolder.newFile throws if the name exists, so the two photos' last bytes
                // must differ to give distinct names.
                File file = folder.newFile("f" + data[data.length - 1] + ".png");
                Files.write(file.toPath(), data);
                LocalMedia media = new LocalMedia();
                media.setPath(file.getPath());
                media.setRealPath(file.getPath());
                chosen.add(media);
            }
            // Hands the files to the picker's callback as if the user had chosen them.
            waitFor(() -> PictureSelectionConfig.listener).onResult(chosen);
            // 3 counts the two chosen photos plus the item that opens the picker.
            assertEquals(3, photos.getAdapter().getItemCount());

            click(screen.findViewById(R.id.feedback_submit));
            // The screen finishes only after the uploads and the submit succeed, so this wait
            // covers the whole send.
            waitFor(() -> screen.isFinishing() ? true : null);
            assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
            List<FeedbackPaths.Feedback> kept = backend.feedback().feedback();
            assertEquals(1, kept.size());
            assertEquals("13800000000", kept.get(0).mobile);
            assertEquals("产品建议", kept.get(0).type);
            assertEquals("探头连接后偶尔断开", kept.get(0).content);
            assertEquals(2, kept.get(0).pics.size());
            // Each stored pic is an absolute URL under baseUrl(); stripping that prefix gives the
            // path uploadedFile looks up, in the order chosen.
            assertArrayEquals(one, backend.uploadedFile(kept.get(0).pics.get(0).substring(backend.baseUrl().length())));
            assertArrayEquals(two, backend.uploadedFile(kept.get(0).pics.get(1).substring(backend.baseUrl().length())));
        }
    }
}
