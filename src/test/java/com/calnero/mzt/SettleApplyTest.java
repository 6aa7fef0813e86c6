package com.calnero.mzt;

import static com.calnero.mzt.CheckTabTest.openCheckTab;
import static com.calnero.mzt.CheckTabTest.shownPage;
import static com.calnero.mzt.CheckTabTest.signIn;
import static com.calnero.mzt.MessagesTest.row;
import static com.calnero.mzt.MessagesTest.systemList;
import static com.calnero.mzt.WorkbenchNoticeTest.tapUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import backend.ClinicBackend;
import backend.SettlePaths;
import com.calnero.mzt.mvp.ui.activity.MyNewsActivity;
import com.calnero.mzt.mvp.ui.activity.RecommendPeopleActivity;
import com.calnero.mzt.mvp.ui.activity.RepairLicenceActivity;
import com.calnero.mzt.mvp.ui.activity.SettleInApplyTwoActivity;
import com.calnero.mzt.mvp.ui.activity.SettledResultActivity;
import com.calnero.mzt.mvp.ui.activity.SplashActivity;
import com.calnero.mzt.mvp.ui.fragment.OpenCheckStateFragment;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.taltevan.base.BaseConfig;
import com.taltevan.common.dialog.PhotoSelectDialog;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.zip.CRC32;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The check service's settle-in, from the CHECK tab of an account whose clinic has not settled: the apply form
 * takes the ID card and licence photos (uploaded to the OSS bucket the server's settings name, read by its OCR),
 * refuses to go on without the institution's licence photo, signs the agreement and submits; the referrer is
 * looked up and reported, and the tab's button then opens the result screen with the state the server holds,
 * under review and then refused with its reason. A message asking for the practising licence again opens its
 * re-upload, which shows the pages on file and sends them back with the new one.
 */
@RunWith(RobolectricTestRunner.class)
public class SettleApplyTest {

    private static final String DOCTOR = "13900000001";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void applicationWithPhotosReachesTheServerAndTheResultShowsItsState() throws Exception {
        try (ClinicBackend backend = new ClinicBackend(ClinicBackend.APP_SIGN_KEY, null, null, null).start()) {
            BaseConfig.setBaseUrl(backend.baseUrl());
            backend.addUser(DOCTOR, "secret456", "Dr New");
            backend.addUser("13900000002", "secret789", "Dr Ref");
            Application app = RuntimeEnvironment.getApplication();
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            ((DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("privacy_policy"))
                    .requireView().findViewById(R.id.dialog_privacy_policy_done).performClick();
            waitFor(() -> shadowOf(splash).peekNextStartedActivity());

            com.calnero.mzt.mvp.ui.activity.MainActivity main = signIn(DOCTOR, "secret456");
            openCheckTab(main);
            OpenCheckStateFragment tab = (OpenCheckStateFragment) waitFor(() -> shownPage(main, 0));
            SettleInApplyTwoActivity apply = (SettleInApplyTwoActivity) fromTab(app, tab);

            // Identity: both sides of the card, read by OCR, and the two practising licence pages.
            byte[] front = png("name", "Zhang San", "cardNumber", "110101199001011234");
            byte[] back = png("cardLifeStart", "2020.01.01", "cardLifeEnd", "2040.01.01");
            byte[] page1 = png();
            byte[] page2 = png("page", "2");
            pick(apply, R.id.act_settle_apply_id_front, front, true);
            waitFor(() -> "110101199001011234".equals(text(apply, R.id.act_settle_apply_card_number)) ? true : null);
            pick(apply, R.id.act_settle_apply_id_back, back, true);
            waitFor(() -> "2040.01.01".equals(text(apply, R.id.act_settle_apply_card_end)) ? true : null);
            pick(apply, R.id.act_settle_apply_licence1, page1, false);
            pick(apply, R.id.act_settle_apply_licence2, page2, false);
            tapUntil(apply.findViewById(R.id.act_settle_apply_submit),
                    () -> apply.findViewById(R.id.act_settle_apply_step_license).isShown() ? true : null);
            SettlePaths.Application sent = backend.settle().application(DOCTOR);
            assertEquals("Zhang San", sent.identity.get("name"));
            assertEquals("2020.01.01-2040.01.01", sent.identity.get("card_life"));
            assertArrayEquals(front, backend.settle().object(sent.identity.get("id_card_front_url")));
            assertArrayEquals(back, backend.settle().object(sent.identity.get("id_card_back_url")));
            assertArrayEquals(page2, backend.settle().object(sent.identity.get("license_url2")));

            // Licences: without the institution's licence photo nothing is sent.
            tapUntil(apply.findViewById(R.id.act_settle_apply_submit),
                    () -> "请上传医疗机构执业许可证".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
            assertTrue(sent.licences.isEmpty());
            byte[] medical = png("name", "Sunshine Clinic", "legal", "Zhang San", "registration", "PDY-001");
            pick(apply, R.id.act_settle_apply_medical_img, medical, false);
            waitFor(() -> "PDY-001".equals(text(apply, R.id.act_settle_apply_medical_registration)) ? true : null);
            ((CheckBox) waitFor(() -> apply.findViewById(R.id.act_settle_apply_agreement_check).isShown()
                    ? apply.findViewById(R.id.act_settle_apply_agreement_check) : null)).setChecked(true);
            shadowOf(app).clearNextStartedActivities();
            Intent toRecommend = tapUntil(apply.findViewById(R.id.act_settle_apply_submit),
                    () -> shadowOf(app).getNextStartedActivity());
            assertEquals(RecommendPeopleActivity.class.getName(), toRecommend.getComponent().getClassName());
            assertEquals("Sunshine Clinic", sent.licences.get("medical_name"));
            assertArrayEquals(medical, backend.settle().object(sent.licences.get("medical_url")));
            assertEquals(null, sent.licences.get("license_url"));

            // The referrer, looked up by phone, is reported; the application goes under review.
            RecommendPeopleActivity recommend = Robolectric.buildActivity(RecommendPeopleActivity.class, toRecommend)
                    .setup().get();
            ((EditText) recommend.findViewById(R.id.edPhone)).setText("13900000002");
            waitFor(() -> "Dr Ref".equals(text(recommend, R.id.tvUserName)) ? true : null);
            Intent done = tapUntil(recommend.findViewById(R.id.tvSubmit), () -> shadowOf(app).getNextStartedActivity());
            assertEquals(SettledResultActivity.class.getName(), done.getComponent().getClassName());
            assertEquals("13900000002", sent.spread.get("spread_mobile"));

            // The tab's button shows what the server holds: under review, then refused with the reason.
            SettledResultActivity review = result(fromTab(app, tab));
            assertEquals("Sunshine Clinic", text(review, R.id.tvOrgName));
            backend.settle().review(DOCTOR, false, "执业许可证已过期");
            SettledResultActivity refused = result(fromTab(app, tab));
            assertEquals("资料未通过审核", text(refused, R.id.tvResult));
            assertEquals("执业许可证已过期", text(refused, R.id.tvResultHint));

            // The review asks for the practising licence again: its message opens the re-upload with the pages on
            // file; page one is taken again and both go back under review.
            backend.settle().askRepair(DOCTOR);
            backend.addMyMessage(DOCTOR, 1, "补传执业证书", "请补传执业证书", 19, "");
            main.findViewById(R.id.bottom_nav_item_mine).performClick();
            idle();
            shadowOf(app).clearNextStartedActivities();
            MyNewsActivity news = Robolectric.buildActivity(MyNewsActivity.class,
                    tapUntil(main.findViewById(R.id.mine_news), () -> shadowOf(app).getNextStartedActivity())).setup().get();
            RecyclerView messages = systemList(news);
            Intent toRepair = tapUntil(row(messages, 0), () -> shadowOf(app).getNextStartedActivity());
            RepairLicenceActivity repair = Robolectric.buildActivity(RepairLicenceActivity.class, toRepair).setup().get();
            waitFor(() -> ((ImageView) repair.findViewById(R.id.act_repair_licence_img2)).getDrawable());
            byte[] again = png("page", "1 again");
            pick(repair, R.id.act_repair_licence_img1, again, false);
            Intent toResult = tapUntil(repair.findViewById(R.id.act_repair_licence_submit),
                    () -> shadowOf(app).getNextStartedActivity());
            assertEquals(SettledResultActivity.class.getName(), toResult.getComponent().getClassName());
            assertEquals(2, sent.repair);
            assertArrayEquals(again, backend.settle().object(sent.identity.get("license_url1")));
            assertArrayEquals(page2, backend.settle().object(sent.identity.get("license_url2")));
            assertEquals(SettledResultActivity.class, fromTab(app, tab).getClass());
        }
    }

    /** Taps the tab's settle button until it opens a screen; that screen, built from the intent. */
    private static Activity fromTab(Application app, OpenCheckStateFragment tab) throws InterruptedException {
        shadowOf(app).clearNextStartedActivities();
        Intent next = tapUntil(tab.getView().findViewById(R.id.tv_start_settle_sound),
                () -> shadowOf(app).getNextStartedActivity());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screen = (Class<? extends Activity>) classOf(next);
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static SettledResultActivity result(Activity screen) {
        assertEquals(SettledResultActivity.class, screen.getClass());
        return (SettledResultActivity) screen;
    }

    /**
     * Picks a photo for this button as a user does: the ID card tip first where the screen shows it, then the
     * album; the picker's part is played with a file of these bytes. Returns once the screen shows the upload.
     */
    private void pick(AppCompatActivity screen, int button, byte[] photo, boolean tip) throws Exception {
        PictureSelectionConfig.listener = null;
        ImageView image = screen.findViewById(button);
        if (tip) {
            DialogFragment dialog = tapUntil(image, () -> {
                DialogFragment d = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("id_card_tip");
                return d != null && d.getView() != null ? d : null;
            });
            dialog.requireView().findViewById(R.id.common_dialog_normal_centre_done).performClick();
        }
        Dialog choice = tip ? waitFor(SettleApplyTest::photoChoice) : tapUntil(image, SettleApplyTest::photoChoice);
        choice.findViewById(R.id.tvPhotoAlbum).performClick();
        waitFor(() -> PictureSelectionConfig.listener);
        File file = folder.newFile();
        Files.write(file.toPath(), photo);
        LocalMedia media = new LocalMedia();
        media.setPath(file.getPath());
        media.setRealPath(file.getPath());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        PictureSelectionConfig.listener.onResult(Collections.singletonList(media));
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing() && image.getDrawable() != null ? true : null);
    }

    private static Dialog photoChoice() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof PhotoSelectDialog && d.isShowing() ? d : null;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** A PNG whose text chunks hold these keyword and text pairs (what the server's OCR reads). */
    private static byte[] png(String... text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        for (int i = 0; i < text.length; i += 2) {
            chunk(out, "tEXt", (text[i] + "\0" + text[i + 1]).getBytes(StandardCharsets.UTF_8));
        }
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] typed = ByteBuffer.allocate(4 + data.length).put(type.getBytes(StandardCharsets.US_ASCII)).put(data).array();
        CRC32 crc = new CRC32();
        crc.update(typed);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(typed);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** Waits with the main looper's clock held, as the picker's and the upload's dialogs need here. */
    private static <T> T waitFor(java.util.function.Supplier<T> poll) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        T value;
        while ((value = poll.get()) == null && System.currentTimeMillis() < end) {
            idle();
        }
        org.junit.Assert.assertFalse("timed out", value == null);
        return value;
    }

    private static void idle() throws InterruptedException {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Thread.sleep(20);
    }
}
