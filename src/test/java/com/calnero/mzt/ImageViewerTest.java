/*
 * Drives a web page's JS bridge in Robolectric. A photoViewer message starts PreviewActivity,
 * whose pager is polled until both served photos are drawn. A long press on the blue page opens
 * the "save_img" dialog, and its button writes a file to the picture folder, checked by its centre
 * pixel. The activity is then recreated while the dialog shows. openPage must run before bridge,
 * since it signs in and waits for the page's load; JsBridgeTest reuses webView and tap.
 */
package com.calnero.mzt;

import static com.calnero.mzt.DeepLinkTest.MOBILE;
import static com.calnero.mzt.DeepLinkTest.signIn;
import static com.calnero.mzt.DeepLinkTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import app.route.WebRouter;
import backend.ClinicBackend;
import com.taltevan.base.BaseConfig;
import com.taltevan.bridge.fragment.WebViewFragment;
import com.taltevan.bridge.js.JsBridgeApi;
import com.taltevan.common.AppConfig;
import com.taltevan.common.mvp.ui.activity.PreviewActivity;
import com.taltevan.common.mvp.ui.activity.WebViewActivity;
import com.taltevan.common.mvp.ui.view.PreviewItemView;
import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import java.io.ByteArrayOutputStream;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Image viewers: a web page's photoViewer call opens the preview at the asked photo, and each page shows its
 * photo from the server; a long press on the photo shown saves it to the app's image folder; the screen turned while
 * the save dialog shows comes back without it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageViewerTest {

    @Test
    public void pageOpensPhotoViewer() throws Exception {
        try (ClinicBackend backend = new ClinicBackend(ClinicBackend.APP_SIGN_KEY, MOBILE, "secret123", "Dr Photo").start()) {
            BaseConfig.setBaseUrl(backend.baseUrl());
            WebViewActivity page = openPage(backend);
            String red = backend.addFile("red.png", png(Color.RED));
            String blue = backend.addFile("blue.png", png(Color.BLUE));

            // With two photos, position 1 yields the title "2/2" asserted below, so the position
            // counts from zero and asks for the blue photo.
            tap(() -> bridge(page).postMessage("{\"methodName\":\"photoViewer\",\"data\":{\"photos\":[\"" + red
                    + "\",\"" + blue + "\"],\"position\":1}}"));
            Intent toPreview = DeepLinkTest.next(PreviewActivity.class);
            ActivityController<PreviewActivity> previewScreen = Robolectric.buildActivity(PreviewActivity.class, toPreview).setup().visible();
            PreviewActivity preview = previewScreen.get();
            assertEquals("2/2", ((TextView) preview.findViewById(com.taltevan.common.R.id.common_act_preview_title_bar)
                    .findViewById(com.taltevan.common.R.id.common_title_bar_image_title)).getText().toString());

            ViewGroup pager = preview.findViewById(com.taltevan.common.R.id.common_act_preview_pager);
            // Index 0 records red and index 1 records blue; the flags are OR-ed across polls
            // because the pager's children may get their images at different times.
            boolean[] shown = new boolean[2];
            waitFor(() -> {
                for (int i = 0; i < pager.getChildCount(); i++) {
                    // A page whose drawable is not yet a BitmapDrawable scores 0 from centre and
                    // so matches neither colour.
                    int color = centre(((ImageViewTouch) ((PreviewItemView) pager.getChildAt(i)).getChildAt(0)).getDrawable());
                    shown[0] |= color == Color.RED;
                    shown[1] |= color == Color.BLUE;
                }
                return shown[0] && shown[1];
            });

            // The pager keeps neighbouring pages as children, so the shown page is picked by its
            // blue centre pixel rather than by child index.
            PreviewItemView current = null;
            for (int i = 0; i < pager.getChildCount(); i++) {
                PreviewItemView item = (PreviewItemView) pager.getChildAt(i);
                if (centre(((ImageViewTouch) item.getChildAt(0)).getDrawable()) == Color.BLUE) current = item;
            }
            current.getChildAt(0).performLongClick();
            DialogFragment save = PatientTabTest.waitFor(() -> (DialogFragment) preview.getSupportFragmentManager().findFragmentByTag("save_img"));
            PatientTabTest.waitFor(() -> save.getView()).findViewById(com.taltevan.common.R.id.common_dialog_save_img_btn).performClick();
            // Yields the files only when the folder holds exactly one non-empty file, and null
            // otherwise, so a partly written save is not read.
            File[] saved = PatientTabTest.waitFor(() -> {
                File[] files = new File(AppConfig.Settings.getPictureDir()).listFiles();
                return files != null && files.length == 1 && files[0].length() > 0 ? files : null;
            });
            // Decoding the saved file and checking its centre proves the blue page's image was
            // saved, not the red one.
            assertEquals(Color.BLUE, centre(new BitmapDrawable(null, BitmapFactory.decodeFile(saved[0].getPath()))));

            // Turned while the save dialog shows: the screen comes back, and the dialog, which has lost its image, closes.
            PreviewItemView pressed = current;
            // tap is needed here because this second long press may fall inside the app's tap
            // window after the first.
            tap(() -> pressed.getChildAt(0).performLongClick());
            PatientTabTest.waitFor(() -> preview.getSupportFragmentManager().findFragmentByTag("save_img"));
            // After recreate, previewScreen.get() returns the new activity, so the next line
            // checks the new fragment manager rather than the old one.
            previewScreen.recreate();
            PatientTabTest.waitFor(() -> previewScreen.get().getSupportFragmentManager().findFragmentByTag("save_img") == null ? true : null);
        }
    }

    /** Agrees to the privacy policy, signs in and opens a web page of the H5 host with the JS bridge. */
    static WebViewActivity openPage(ClinicBackend backend) throws Exception {
        PushTokenTest.agreePrivacy();
        signIn();
        String url = backend.webBaseUrl() + "index.html#/myFavorites";
        // openWeb hands the page URL to the router, which starts WebViewActivity;
        // DeepLinkTest.next then picks up that intent.
        WebRouter.INSTANCE.openWeb(url, "", false, true, false, null, true);
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, DeepLinkTest.next(WebViewActivity.class)).setup().get();
        // The bridge is read from this same WebView, so waiting for the URL to load means callers
        // reach the bridge only after the page is loaded.
        waitFor(() -> url.equals(shadowOf(webView(page)).getLastLoadedUrl()));
        return page;
    }

    /** The bridge the page registered as "mztapp". */
    static JsBridgeApi bridge(WebViewActivity page) {
        return (JsBridgeApi) shadowOf(webView(page)).getJavascriptInterface("mztapp");
    }

    static WebView webView(WebViewActivity page) {
        // Assumes the page's first fragment is the WebViewFragment hosting the view.
        WebViewFragment fragment = (WebViewFragment) page.getSupportFragmentManager().getFragments().get(0);
        return (WebView) fragment.getWebView().getView();
    }

    /** Does a tap once the app's 800 ms tap window (ClickThrottle) has passed since the last one. */
    static void tap(Runnable tap) throws InterruptedException {
        // waitFor polls until the tap window is open, then the tap runs once.
        waitFor(CodePasswordTest::tapWindowOpen);
        tap.run();
    }

    /**
     * A drawable that is not a BitmapDrawable gives 0, which equals neither Color.RED nor
     * Color.BLUE.
     */
    private static int centre(Drawable drawable) {
        if (!(drawable instanceof BitmapDrawable)) return 0;
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static byte[] png(int color) {
        // An 8×8 bitmap filled with one colour gives a centre pixel at (4, 4) that is exactly that
        // colour.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
