/*
 * Tests two download paths in one run against a local ClinicBackend. For web pages, the bridge
 * receives JSON method calls. Robolectric's DownloadManager shadow stands in for the system
 * downloader, and the test plays that downloader's part: it fetches the queued URL, writes the
 * bytes to the request's destination, marks the request successful and broadcasts completion. The
 * PDF screen is reached through ARouter, and its private downloadPath field, read by reflection,
 * tells the test when its copy exists.
 */
package com.calnero.mzt;

import static com.calnero.mzt.DeepLinkTest.MOBILE;
import static com.calnero.mzt.DeepLinkTest.waitFor;
import static com.calnero.mzt.ImageViewerTest.bridge;
import static com.calnero.mzt.ImageViewerTest.openPage;
import static com.calnero.mzt.ImageViewerTest.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import app.route.AppRouter;
import backend.ClinicBackend;
import com.alibaba.android.arouter.launcher.ARouter;
import com.calnero.mzt.mvp.ui.activity.PDFViewActivity;
import com.taltevan.base.BaseConfig;
import com.taltevan.common.AppConfig;
import com.taltevan.common.mvp.ui.activity.WebViewActivity;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * File downloads: a web page's downloadFile call queues the file with the system downloader once (a second call
 * while it is queued is answered as queued, one after it finished as done); the PDF screen fetches its file from the
 * server and hands the local copy to a PDF app through the app's FileProvider.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    @Test
    public void pageDownloadsAndPdfOpensLocalCopy() throws Exception {
        try (ClinicBackend backend = new ClinicBackend(ClinicBackend.APP_SIGN_KEY, MOBILE, "secret123", "Dr File").start()) {
            BaseConfig.setBaseUrl(backend.baseUrl());
            // As on a device, the public folders lie in the external storage.
            ShadowEnvironment.setExternalStorageDirectory(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
            WebViewActivity page = openPage(backend);
            // Storage permissions are granted before the first downloadFile call, which writes
            // into the public download folder.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            byte[] video = "video bytes".getBytes(StandardCharsets.UTF_8);
            String url = backend.addFile("clip.mp4", video);
            // The title 课程 becomes the file name's prefix: with clip.mp4 from the URL, the
            // destination is 课程_clip.mp4.
            String call = "{\"methodName\":\"downloadFile\",\"data\":{\"url\":\"" + url + "\",\"type\":1,\"title\":\"课程\"}}";

            tap(() -> bridge(page).postMessage(call));
            DownloadManager manager = (DownloadManager) page.getSystemService(Context.DOWNLOAD_SERVICE);
            ShadowDownloadManager downloads = shadowOf(manager);
            // The request count rises to 1 once the app has enqueued the download.
            waitFor(() -> downloads.getRequestCount() == 1);
            assertEquals("已加入下载队列（下载进度通知栏可见）", ShadowToast.getTextOfLatestToast());
            // The same call again while the first is still queued gets the shorter queued toast,
            // and the count stays at 1.
            tap(() -> bridge(page).postMessage(call));
            waitFor(() -> "已加入下载队列".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(1, downloads.getRequestCount());

            // The system downloader fetches the file and announces it.
            long id;
            // The only queued download is read back to get its id, which is needed both to look up
            // its request and for the completion broadcast.
            try (Cursor queued = manager.query(new DownloadManager.Query())) {
                queued.moveToFirst();
                id = queued.getLong(queued.getColumnIndexOrThrow(DownloadManager.COLUMN_ID));
            }
            DownloadManager.Request request = downloads.getRequest(id);
            Uri destination = shadowOf(request).getDestination();
            assertEquals(new File(AppConfig.Settings.getDownloadDir(), "课程_clip.mp4").getPath(), destination.getPath());
            // The shadow downloader transfers nothing, so the bytes are fetched from the backend
            // URL and written where the request points.
            try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
                Files.write(new File(destination.getPath()).toPath(), in.readAllBytes());
            }
            // The status is set before the broadcast, so that anything reading the download's
            // state on completion finds it successful.
            shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
            page.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            waitFor(() -> "课程下载完成，请到图库中查看".equals(ShadowToast.getTextOfLatestToast()));
            // A third identical call after completion is answered 已下载完成 and still queues no new
            // request.
            tap(() -> bridge(page).postMessage(call));
            waitFor(() -> "已下载完成".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(1, downloads.getRequestCount());

            // A report's PDF: fetched from the server, then the share button opens the local copy in a PDF app.
            byte[] pdf = "%PDF-1.4 report".getBytes(StandardCharsets.UTF_8);
            String pdfUrl = backend.addFile("report.pdf", pdf);
            IntentFilter pdfs = new IntentFilter(Intent.ACTION_VIEW);
            pdfs.addCategory(Intent.CATEGORY_DEFAULT);
            pdfs.addDataType("application/pdf");
            ComponentName reader = new ComponentName("org.pdf.reader", "org.pdf.reader.View");
            shadowOf(page.getPackageManager()).addActivityIfNotPresent(reader);
            shadowOf(page.getPackageManager()).addIntentFilterForActivity(reader, pdfs);
            ARouter.getInstance().build(AppRouter.pdfViewPath).withString(PDFViewActivity.BUILD_KEY_PATH, pdfUrl)
                    .withInt(PDFViewActivity.BUILD_KEY_REPORTID, 3).navigation();
            // ARouter's navigation is recorded as a started activity; DeepLinkTest.next finds that
            // intent and the screen is built from it.
            PDFViewActivity viewer = Robolectric.buildActivity(PDFViewActivity.class, DeepLinkTest.next(PDFViewActivity.class)).setup().get();
            // downloadPath is private and stays null until the screen has written its copy, so it
            // is read by reflection and polled.
            Field local = PDFViewActivity.class.getDeclaredField("downloadPath");
            local.setAccessible(true);
            waitFor(() -> local(local, viewer) != null);
            assertArrayEquals(pdf, Files.readAllBytes(new File(local(local, viewer)).toPath()));
            tap(() -> viewer.findViewById(R.id.common_title_bar_img_menu).performClick());
            Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, open.getAction());
            assertEquals("application/pdf", open.getType());
            assertEquals(BaseConfig.FILE_PROVIDER_AUTHORITIES, open.getData().getAuthority());
            // The content URI goes through the app's FileProvider authority, and its path ends in
            // the Download/mzt folder with the local file's name.
            assertTrue(open.getData().getPath().endsWith("/Download/mzt/" + new File(local(local, viewer)).getName()));
            // Without FLAG_GRANT_READ_URI_PERMISSION the receiving PDF app could not read the
            // FileProvider content URI.
            assertTrue((open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        }
    }

    /** Where the PDF screen keeps its downloaded copy, once it has one. */
    private static String local(Field downloadPath, PDFViewActivity viewer) {
        try {
            return (String) downloadPath.get(viewer);
        } catch (IllegalAccessException e) {
            // setAccessible(true) was called before any read; the checked exception is wrapped so
            // that the helper can be used inside the BooleanSupplier lambdas, which cannot throw
            // it.
            throw new AssertionError(e);
        }
    }
}
