/*
 * Runs the PATIENT tab end to end under Robolectric against a local ClinicBackend seeded with one
 * patient. On the invite screen it checks the QR code's text, saving the poster and sharing to
 * WeChat. It then submits the manual add form three times: with no name, with a phone already
 * taken, and with a fresh phone. Last, it checks the new patient in the letter list and in search.
 * decode is static and package-visible. The other helpers come from PatientTabTest,
 * PatientDetailsTest and PatientLabelsTest.
 */
package com.calnero.mzt;

import static com.calnero.mzt.PatientDetailsTest.next;
import static com.calnero.mzt.PatientDetailsTest.open;
import static com.calnero.mzt.PatientLabelsTest.find;
import static com.calnero.mzt.PatientTabTest.click;
import static com.calnero.mzt.PatientTabTest.signIn;
import static com.calnero.mzt.PatientTabTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import backend.ClinicBackend;
import com.calnero.mzt.mvp.ui.activity.MainActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.taltevan.common.AppConfig;
import com.taltevan.common.entity.PatientBean;
import com.taltevan.working.entity.AZItemEntity;
import com.taltevan.working.mvp.ui.activity.AddPatientResActivity;
import com.taltevan.working.mvp.ui.adapter.AllPatientsAdapter;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Adding a patient from the PATIENT tab's invite screen: its QR code holds the clinic's add-patient address,
 * its card is saved and shared to WeChat; a patient added by hand: the form refuses a missing name, the server a
 * phone already taken; the added patient is listed on the tab and found by search.
 */
@RunWith(RobolectricTestRunner.class)
public class AddPatientTest {

    /**
     * Copies the bitmap's ARGB pixels into ZXing's RGBLuminanceSource, binarizes them with
     * HybridBinarizer and reads a QR code. QRCodeReader.decode throws when it finds no code, so an
     * image without a readable code fails the caller.
     */
    static String decode(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        LuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    /**
     * The signed-in doctor account, which also owns the seeded patient.
     */
    private static final String DOCTOR = "13800000000";

    @Test
    public void addByHandThenListedAndFound() throws Exception {
        // The backend is closed when the try block ends, on success or failure.
        try (ClinicBackend backend = new ClinicBackend(ClinicBackend.APP_SIGN_KEY, DOCTOR, "secret123", "Dr Li").start()) {
            // The seeded patient has the label the form offers later and the phone the form tries
            // first, so the duplicate-phone check has a match.
            backend.addPatient(DOCTOR, "Bob", "13900000002", "高血压");
            PushTokenTest.agreePrivacy();   // the share SDKs are set up once the policy is agreed to
            MainActivity main = signIn(backend);
            main.findViewById(R.id.bottom_nav_item_patient).performClick();
            RecyclerView byLetter = waitFor(() -> main.findViewById(R.id.wt_fragment_patient_list_letter_recycler));
            // Header rows are counted too: the one seeded patient gives a letter header plus its
            // row, so 2.
            waitFor(() -> byLetter.getAdapter().getItemCount() == 2 ? true : null);
            click(main.findViewById(R.id.fragment_patient_address_book_invite));
            // The invite screen is opened from the Intent the invite button starts.
            Activity invite = open(next());

            // The invite card's QR code holds the server's add-patient address and the clinic's id; the card is
            // saved to the gallery and shared to WeChat.
            ImageView qr = invite.findViewById(R.id.wt_act_add_patient_qr_image);
            // The QR image is set asynchronously; the test waits until the ImageView holds a
            // BitmapDrawable and takes its bitmap.
            Bitmap code = waitFor(() -> qr.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) qr.getDrawable()).getBitmap() : null);
            // The decoded text must equal the backend's ADD_PATIENT_URL config value followed by
            // the signed-in user's clinic id.
            assertEquals(backend.configs().get("ADD_PATIENT_URL") + AppConfig.Settings.getUserValue().getClinicId(), decode(code));
            click(invite.findViewById(R.id.wt_act_add_patient_qr_save));
            waitFor(() -> "海报保存成功".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
            // After the save, the picture folder holds exactly one file whose name starts with
            // studio_poster_.
            assertEquals(1, new File(AppConfig.Settings.getPictureDir()).list((dir, file) -> file.startsWith("studio_poster_")).length);
            // WeChat is made to look installed before sharing. The share counts only when an
            // activity of package com.tencent.mm is started.
            ShareTest.installWeChat();
            click(invite.findViewById(R.id.wt_act_add_patient_qr_share));
            waitFor(() -> {
                Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return sent != null && "com.tencent.mm".equals(sent.getComponent().getPackageName()) ? true : null;
            });
            click(invite.findViewById(R.id.wt_act_add_patient_qr_manual));
            Activity form = open(next());

            // A submit with no name is refused at once with the name-required toast, without
            // waiting for the server.
            click(form.findViewById(R.id.act_add_patient_edit_add_btn));
            assertEquals("请输入患者姓名", ShadowToast.getTextOfLatestToast());
            ((EditText) form.findViewById(R.id.wt_act_add_patient_edit_name)).setText("王芳");
            click(form.findViewById(R.id.wt_act_add_patient_edit_sex_1_btn));
            ((EditText) form.findViewById(R.id.wt_act_add_patient_edit_age)).setText("40");
            EditText phone = form.findViewById(R.id.wt_act_add_patient_edit_phone);
            // This phone belongs to the seeded patient, so the server reports the number as taken
            // and the form must stay open.
            phone.setText("13900000002");   // Bob's
            TextView label = waitFor(() -> find(form.findViewById(R.id.wt_act_add_patient_edit_label), "高血压"));
            // The clickable tag is the label text's third ancestor, so the click goes there and
            // not to the text view.
            click((android.view.View) label.getParent().getParent().getParent());   // the tag
            click(form.findViewById(R.id.act_add_patient_edit_add_btn));
            waitFor(() -> "该手机号的患者已存在".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
            assertFalse(form.isFinishing());
            // An unused phone lets the add succeed; the form finishes and starts
            // AddPatientResActivity.
            phone.setText("13900000009");
            click(form.findViewById(R.id.act_add_patient_edit_add_btn));
            waitFor(() -> form.isFinishing() ? true : null);
            Intent toResult = next();
            assertEquals(AddPatientResActivity.class.getName(), toResult.getComponent().getClassName());

            // Listed on the tab (under W) with its label, and found by the search.
            waitFor(() -> byLetter.getAdapter().getItemCount() == 4 ? true : null);
            // There are now four rows: headers B and W, each followed by its patient. Header rows
            // carry the letter as their user name.
            List<String> names = new ArrayList<>();
            for (AZItemEntity<PatientBean> row : ((AllPatientsAdapter) byLetter.getAdapter()).getList()) {
                names.add(row.getValue().getUserName());
            }
            assertEquals("[B, Bob, W, 王芳]", names.toString());
            // Index 3 is the new patient's row under the W header. Its label must match the chosen
            // tag, and its id the patient_id passed to the result screen.
            PatientBean added = ((AllPatientsAdapter) byLetter.getAdapter()).getList().get(3).getValue();
            assertEquals("高血压", added.getLabel());
            assertEquals(toResult.getStringExtra("patient_id"), added.getId());
            click(main.findViewById(R.id.wt_view_patient_search_et));
            Activity search = open(next());
            ((EditText) search.findViewById(R.id.wt_act_search_patient_edit)).setText("王");
            // Hits are read right after typing, without waiting, so the search must narrow to the
            // one matching patient synchronously.
            RecyclerView hits = search.findViewById(R.id.wt_view_psr_recycler);
            assertEquals(1, hits.getAdapter().getItemCount());
        }
    }
}
