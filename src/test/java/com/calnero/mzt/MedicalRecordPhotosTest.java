/*
 * Signs in against a ClinicBackend server holding one patient and opens that patient's details
 * screen. From it the test adds a medical record with two photos and a revisit date, checks that
 * the list shows the photos, then edits the record and adds a third. The static helpers stand in
 * for the user. pick hands files straight to the photo picker's result listener, spin drags a
 * WheelView with synthetic touch events, and get fetches a photo URL so its bytes can be compared
 * with what was uploaded. MessagesTest reuses pick and photo.
 */
package com.calnero.mzt;

import static com.calnero.mzt.PatientDetailsTest.detailsFromTab;
import static com.calnero.mzt.PatientDetailsTest.next;
import static com.calnero.mzt.PatientDetailsTest.open;
import static com.calnero.mzt.PatientTabTest.click;
import static com.calnero.mzt.PatientTabTest.signIn;
import static com.calnero.mzt.PatientTabTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import backend.ClinicBackend;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.taltevan.working.mvp.ui.activity.PatientDetailsActivity;
import com.taltevan.working.mvp.ui.adapter.AddMedicalRecordImgAdapter;
import com.taltevan.working.mvp.ui.adapter.PatientDetailsAdapter;
import com.taltevan.working.mvp.ui.view.WheelView;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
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
 * A medical record with photos from a patient's details: the photos are uploaded (multipart),
 * the record lists their URLs, which serve the photos back; edited, the record keeps its photos and
 * takes one more. Its revisit date's picker keeps the chosen day when the month changes.
 */
@RunWith(RobolectricTestRunner.class)
public class MedicalRecordPhotosTest {

    private static final String DOCTOR = "13800000000";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void recordWithPhotosAddedAndEdited() throws Exception {
        // The backend is closed by try-with-resources, so its server stops even when an assertion
        // fails part way through.
        try (ClinicBackend backend = new ClinicBackend(ClinicBackend.APP_SIGN_KEY, DOCTOR, "secret123", "Dr Li").start()) {
            backend.addPatient(DOCTOR, "Bob", "13900000002");
            // detailsFromTab signs in and returns the intent the patient tab would start; building
            // the activity from it shows the same screen without tapping through the tab.
            PatientDetailsActivity details = Robolectric.buildActivity(PatientDetailsActivity.class,
                    detailsFromTab(signIn(backend))).setup().get();
            RecyclerView list = details.findViewById(R.id.wt_act_patient_des_recycler);
            // One item before any record exists; the wait also needs position 0 bound, so the list
            // has laid out before the add button is tapped.
            waitFor(() -> ((PatientDetailsAdapter) list.getAdapter()).getItemCount() == 1
                    && list.findViewHolderForAdapterPosition(0) != null ? true : null);

            click(details.findViewById(R.id.wt_act_patient_des_add_mr));
            Activity add = open(next());
            // The storage and camera permissions are granted before the first pick call, whose tap
            // on the add-photo button must lead to the picker's listener being set.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
            // Markers 1 and 2 make the two byte arrays differ, so the byte checks after editing
            // can tell which URL served which photo.
            byte[] one = photo(1);
            byte[] two = photo(2);
            pick(folder, add, R.id.wt_act_add_mr_add_img, one, two);

            // The revisit date: January, its 5th, then February keeps the 5th.
            click(add.findViewById(R.id.wt_act_add_mr_revisit_date_layout));
            View picker = waitFor(() -> {
                Fragment dialog = ((FragmentActivity) add).getSupportFragmentManager().findFragmentByTag("date_picker");
                return dialog == null ? null : dialog.getView();
            });
            // Month index 0 is January. Day index 4 is the 5th, because the indexes count from
            // zero. Moving the month to index 1 afterwards is what checks that the chosen day
            // survives the month change.
            spin(picker.findViewById(R.id.wt_dialog_date_picker_month), 0);
            spin(picker.findViewById(R.id.wt_dialog_date_picker_day), 4);
            spin(picker.findViewById(R.id.wt_dialog_date_picker_month), 1);
            click(picker.findViewById(R.id.wt_dialog_date_picker_ok));
            TextView revisit = add.findViewById(R.id.wt_act_add_mr_revisit_date);
            // Only the month and day are checked; the failure message is the field's whole text.
            assertTrue(revisit.getText().toString(), revisit.getText().toString().endsWith("-02-05"));
            click(add.findViewById(R.id.wt_act_add_mr_save_btn));
            // Finishing the add screen is the sign that the save request came back.
            waitFor(() -> add.isFinishing() ? true : null);
            assertEquals("病例保存成功", ShadowToast.getTextOfLatestToast());
            // The new record is the list's second item (position 1), which is where photos reads
            // the image container.
            ViewGroup images = waitFor(() -> list.getAdapter().getItemCount() == 2 ? photos(list) : null);
            assertEquals(2, images.getChildCount());

            // Edited: the two photos stay (their URLs serve them back), a third is added, still one record.
            click(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.wt_holder_pd_record_edit));
            Activity edit = open(next());
            // The edit screen's image adapter holds the URLs the server returned for the uploaded
            // photos, in upload order.
            List<String> urls = ((AddMedicalRecordImgAdapter) ((RecyclerView) edit.findViewById(R.id.wt_act_add_mr_add_img_recycler))
                    .getAdapter()).getImages();
            assertEquals(2, urls.size());
            // Fetching each URL and comparing it byte for byte with the array that was picked
            // proves the multipart upload stored exactly the file's contents.
            assertArrayEquals(one, get(urls.get(0)));
            assertArrayEquals(two, get(urls.get(1)));
            pick(folder, edit, R.id.wt_act_add_mr_add_img, photo(3));
            click(edit.findViewById(R.id.wt_act_add_mr_save_btn));
            waitFor(() -> edit.isFinishing() ? true : null);
            waitFor(() -> photos(list).getChildCount() == 3 ? true : null);
            // Three photos with still two list items means the save updated the existing record
            // rather than adding a second one.
            assertEquals(2, list.getAdapter().getItemCount());
        }
    }

    /** Plays the gallery picker's part for this add button: the photos chosen there come back to the screen's callback. */
    static void pick(TemporaryFolder folder, Activity screen, int button, byte[]... photos) throws Exception {
        // The listener is cleared first so that the wait below sees the one set by this tap, not
        // one left from an earlier pick.
        PictureSelectionConfig.listener = null;
        click(screen.findViewById(button));
        waitFor(() -> PictureSelectionConfig.listener);
        List<LocalMedia> chosen = new ArrayList<>();
        for (byte[] data : photos) {
            // The marker byte names the file, for example photo(3) becomes p3.png.
            // TemporaryFolder.newFile throws if that name already exists, so the photos in one
            // test need distinct markers.
            File file = folder.newFile("p" + data[data.length - 1] + ".png");
            Files.write(file.toPath(), data);
            LocalMedia media = new LocalMedia();
            media.setPath(file.getPath());
            media.setRealPath(file.getPath());
            chosen.add(media);
        }
        // The listener is called directly, as the gallery would call it, with LocalMedia entries
        // whose path and real path both point at the written file.
        PictureSelectionConfig.listener.onResult(chosen);
    }

    /** Drags the wheel until the row at index is in its middle, holds it still, lets go and waits for it to settle there. */
    private static void spin(WheelView wheel, int index) throws InterruptedException {
        // Each row is treated as 40 dp. Going from index 0 to index 4 on a density of 1 gives (0 -
        // 4) * 40 = -160 px, so the finger moves up to bring a later row into the middle.
        float rows = (wheel.getSelectedIndex() - index) * 40 * wheel.getResources().getDisplayMetrics().density;
        // The touch slop is added in the direction of travel because the first slop's worth of
        // movement only starts the drag; without it the wheel would fall short of the target row.
        float dy = rows + Math.signum(rows) * ViewConfiguration.get(wheel.getContext()).getScaledTouchSlop();
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves at 20 ms apart spread the drag over 200 ms in equal steps, each ending at y
        // plus a tenth more of dy.
        for (int i = 1; i <= 10; i++) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        // The release comes 400 ms after the last move, at the same point, so the wheel settles
        // where it was dragged.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x, y + dy, 0));
        waitFor(() -> wheel.getSelectedIndex() == index ? true : null);
    }

    /** A small image file's bytes (the PNG signature, then a marker). */
    static byte[] photo(int marker) {
        // The last byte is the marker, which pick also uses in the file name.
        return new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 0, 0, 0, 0, (byte) 0xff, (byte) marker};
    }

    private static ViewGroup photos(RecyclerView list) {
        // Returns null while position 1 is unbound, so callers can wrap it in waitFor.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(1);
        return holder == null ? null : holder.itemView.findViewById(R.id.wt_holder_pd_record_imgs);
    }

    private static byte[] get(String url) throws Exception {
        // Reads the whole response body from the URL and closes the stream whether or not the read
        // succeeds.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }
}
