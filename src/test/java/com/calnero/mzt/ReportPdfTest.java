/*
 * Seeds one patient with two reports, only one of which gets a PDF on the backend, and opens each
 * from the report tab's reports page. The report without a PDF shows a toast and starts nothing.
 * The other starts PDFViewActivity with the PDF's URL, and its download is compared byte for byte
 * with what the backend serves. A fake PDF viewer is then registered so the share button's view
 * intent has an activity to reach, and its content URI is checked against the file provider's URI
 * for the downloaded file.
 */
package com.calnero.mzt;

import static com.calnero.mzt.PatientTabTest.click;
import static com.calnero.mzt.PatientTabTest.signIn;
import static com.calnero.mzt.PatientTabTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import backend.ClinicBackend;
import androidx.recyclerview.widget.RecyclerView;
import com.calnero.mzt.mvp.ui.activity.MainActivity;
import com.calnero.mzt.mvp.ui.activity.PDFViewActivity;
import com.google.android.material.tabs.TabLayout;
import com.calnero.mzt.mvp.ui.activity.ReportDateilsActivity;
import com.taltevan.common.AppConfig;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The report PDF: a report whose PDF is not written yet says so; "查看报告" on one whose PDF the server serves
 * opens the PDF screen, which downloads it to the download folder; its share button hands the local copy to a PDF
 * app through the app's file provider.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportPdfTest {

    private static final String DOCTOR = "13800000000";

    @Test
    public void reportPdfDownloadsAndOpensInPdfApp() throws Exception {
        try (ClinicBackend backend = new ClinicBackend(ClinicBackend.APP_SIGN_KEY, DOCTOR, "secret123", "Dr Li").start()) {
            // As on a device, the public folders lie in the external storage.
            java.nio.file.Path storage = RuntimeEnvironment.getApplication().getFilesDir().toPath().resolve("sdcard");
            // Both the external storage and its public folders point at one folder under the app's
            // files directory, so the download folder lies in a writable place during the test.
            ShadowEnvironment.setExternalStorageDirectory(storage);
            ShadowEnvironment.setExternalStoragePublicDirectory(storage);
            String wang = backend.addPatient(DOCTOR, "王芳", "13900000001");
            String pending = backend.addCheckRecord(DOCTOR, wang, "肝胆", 1000);
            backend.addReport(pending, 1, "");
            String done = backend.addCheckRecord(DOCTOR, wang, "甲状腺", 1000);
            backend.addReport(done, 2, "");
            // addReportPdf returns the PDF's full URL on the backend. The part after baseUrl is
            // used later to read back the bytes the backend serves.
            String url = backend.addReportPdf(done);
            MainActivity main = signIn(backend);
            main.findViewById(R.id.bottom_nav_item_report).performClick();
            ((TabLayout) main.findViewById(R.id.fragment_main_report_tabs)).getTabAt(1).select();
            RecyclerView reports = ReportTabTest.pageList(main.findViewById(R.id.fragment_main_report_pager), 1);
            waitFor(() -> reports.getAdapter().getItemCount() == 2 ? true : null);

            // No PDF yet: the details say so and open nothing.
            ReportDateilsActivity first = details(reports, 1);
            // Row 1 holds the report without a PDF, as the toast shows.
            click(first.findViewById(R.id.act_report_details_open));
            assertEquals("报告暂未生成", ShadowToast.getTextOfLatestToast());
            // getNextStartedActivity removes and returns the oldest started intent, so null here
            // means the tap started nothing.
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

            ReportDateilsActivity second = details(reports, 0);
            click(second.findViewById(R.id.act_report_details_open));
            Intent toPdf = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(PDFViewActivity.class.getName(), toPdf.getComponent().getClassName());
            assertEquals(url, toPdf.getStringExtra(PDFViewActivity.BUILD_KEY_PATH));
            PDFViewActivity pdf = Robolectric.buildActivity(PDFViewActivity.class, toPdf).setup().get();
            // For a base URL B, a URL B + P gives P, the path the backend is asked for.
            byte[] served = backend.uploadedFile(url.substring(backend.baseUrl().length()));
            // The download runs in the background, and the wait ends when exactly one .pdf file is
            // in the download folder.
            File[] saved = waitFor(() -> {
                File[] files = new File(AppConfig.Settings.getDownloadDir()).listFiles((d, n) -> n.endsWith(".pdf"));
                return files != null && files.length == 1 ? files : null;
            });
            // The file can exist before it is fully written, so its length must match before the
            // bytes are compared.
            waitFor(() -> saved[0].length() == served.length ? true : null);
            assertArrayEquals(served, java.nio.file.Files.readAllBytes(saved[0].toPath()));

            // Shared: a PDF app gets the downloaded copy through the file provider.
            ComponentName viewer = new ComponentName("com.example.pdf", "com.example.pdf.View");
            IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
            filter.addDataType("application/pdf");
            filter.addDataScheme("content");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            // Registering an activity with a VIEW filter for content URIs of type application/pdf
            // gives the share intent a target that resolves.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(viewer);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(viewer, filter);
            click(pdf.findViewById(R.id.common_title_bar_img_menu));
            Intent toViewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, toViewer.getAction());
            assertEquals("application/pdf", toViewer.getType());
            Uri shared = toViewer.getData();
            assertEquals("com.calnero.mzt.fileprovider", shared.getAuthority());
            // Equality with the provider's URI for the saved file shows that the shared file is
            // the downloaded copy.
            assertEquals(androidx.core.content.FileProvider.getUriForFile(pdf, "com.calnero.mzt.fileprovider", saved[0]), shared);
        }
    }

    /** The details of the report that this row of the report tab opens. */
    private static ReportDateilsActivity details(RecyclerView reports, int position) throws InterruptedException {
        click(ReportTabTest.row(reports, position).findViewById(R.id.root_report_diagnosed));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ReportDateilsActivity screen = Robolectric.buildActivity(ReportDateilsActivity.class, intent).setup().get();
        // The details load from the server, and a non-empty name shows they have arrived before
        // the caller taps open.
        waitFor(() -> screen.findViewById(R.id.act_report_details_name) != null
                && ((android.widget.TextView) screen.findViewById(R.id.act_report_details_name)).length() > 0 ? true : null);
        return screen;
    }
}
