package com.calnero.mzt;

import static com.calnero.mzt.PatientTabTest.idle;
import static com.calnero.mzt.PatientTabTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;
import androidx.fragment.app.DialogFragment;
import app.route.WebRouter;
import backend.ClinicBackend;
import com.calnero.mzt.mvp.ui.activity.LoginActivityNew;
import com.calnero.mzt.mvp.ui.activity.SplashActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taltevan.base.BaseConfig;
import com.taltevan.bridge.fragment.WebViewFragment;
import com.taltevan.bridge.js.JsBridgeApi;
import com.taltevan.common.mvp.ui.activity.WebViewActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * The web page with the JS bridge: signed in, /hybrid/web opens WebViewActivity with the page, which
 * registers the bridge under "mztapp"; the test plays the page, posting the JSON a page sends and reading what the
 * app answers (the return value, or the window.jsBridge.invokeJs script it evaluates): the bridge library's storage
 * and device-info actions (the app's device id), an unknown name, a share whose record reaches the server, a picked
 * photo uploaded, a mini program card shared to WeChat, and an item changed by one page reloading the page showing it.
 */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {

    @Test
    public void pageCallsBridgeActions() throws Exception {
        try (ClinicBackend backend = new ClinicBackend(ClinicBackend.APP_SIGN_KEY, "13800000000", "secret123", "Dr Web").start()) {
            BaseConfig.setBaseUrl(backend.baseUrl());
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            ((DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("privacy_policy"))
                    .requireView().findViewById(R.id.dialog_privacy_policy_done).performClick();
            LoginActivityNew login = Robolectric.buildActivity(LoginActivityNew.class).setup().get();
            ((EditText) login.findViewById(R.id.login_phone)).setText("13800000000");
            ((EditText) login.findViewById(R.id.login_password)).setText("secret123");
            ((CheckBox) login.findViewById(R.id.login_agree)).setChecked(true);
            login.findViewById(R.id.login_btn).performClick();
            waitFor(() -> shadowOf(login).getNextStartedActivity());

            String url = backend.webBaseUrl() + "index.html#/myFavorites";
            WebRouter.INSTANCE.openWeb(url, "", false, true, false, null, true);
            Intent toWeb = waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, toWeb).setup().get();
            WebViewFragment fragment = (WebViewFragment) page.getSupportFragmentManager().getFragments().get(0);
            ShadowWebView web = shadowOf((android.webkit.WebView) fragment.getWebView().getView());
            waitFor(() -> url.equals(web.getLastLoadedUrl()) ? true : null);
            JsBridgeApi bridge = (JsBridgeApi) web.getJavascriptInterface("mztapp");
            assertNotNull(bridge);

            // The bridge library's actions: a storage round trip answered at once, device info answered later.
            assertNull(bridge.postMessage("{\"methodName\":\"storageSet\",\"data\":{\"key\":\"k\",\"value\":\"v1\"}}"));
            JsonObject got = JsonParser.parseString(bridge.postMessage(
                    "{\"methodName\":\"storageGet\",\"data\":{\"key\":\"k\"}}")).getAsJsonObject();
            assertEquals("v1", got.get("data").getAsString());
            bridge.postMessage("storageRemove", "{\"methodName\":\"storageRemove\",\"data\":{\"key\":\"k\"}}");
            assertFalse(JsonParser.parseString(bridge.postMessage("{\"methodName\":\"storageGet\",\"data\":{\"key\":\"k\"}}"))
                    .getAsJsonObject().has("data"));
            assertNull(bridge.postMessage("{\"methodName\":\"deviceInfo\",\"async\":true}"));
            String js = web.getLastEvaluatedJavascript();
            assertTrue(js, js.startsWith("javascript:window.jsBridge.invokeJs('{\"methodName\":\"deviceInfo\",\"async\":true,\"data\":{"));
            assertTrue(js, js.contains("\"uuid\":\"" + BaseConfig.getDeviceId() + "\""));

            // A name no action answers to.
            assertNull(bridge.postMessage("{\"methodName\":\"noSuchAction\"}"));
            idle();
            assertEquals("无此方法", ShadowToast.getTextOfLatestToast());

            // A share to WeChat (installed): its record reaches the server.
            ShareTest.installWeChat();
            String share = "{\"methodName\":\"share\",\"data\":{\"title\":\"T\",\"content\":\"C\",\"contentUrl\":\""
                    + url + "\",\"thumbnailUrl\":\"\",\"shareType\":1,\"pageType\":\"1\",\"bizId\":\"c7\"}}";
            String uid = backend.uidOf("13800000000");
            // A tap within 800 ms of the last one (the login) is dropped: the user taps again until the share starts.
            waitFor(() -> backend.web().shareRecords(uid).isEmpty() && bridge.postMessage(share) == null ? null : true);
            waitFor(() -> backend.web().hasIntegral(uid, "7", "c7") ? true : null);
            JsonObject record = backend.web().shareRecords(uid).get(0);
            assertEquals("2", record.get("recordType").getAsString());
            assertEquals("c7", record.get("bizId").getAsString());

            // A storage-gated action: storage and camera allowed, the user picks a photo, which is uploaded; the
            // page gets its URL, where the server keeps the file.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
            File photo = new File(page.getCacheDir(), "photo.jpg");
            Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.RED);
            try (FileOutputStream out = new FileOutputStream(photo)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            assertNull(bridge.postMessage("{\"methodName\":\"chooseImageUrl\",\"data\":{\"count\":1,\"sourceModules\":\"9\"}}"));
            ShadowActivity.IntentForResult pick = waitFor(() -> shadowOf(page).getNextStartedActivityForResult());
            shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
            Matcher uploaded = Pattern.compile(Pattern.quote(backend.baseUrl()) + "(files/[^\"\\\\]+)").matcher(
                    waitFor(() -> web.getLastEvaluatedJavascript().contains("chooseImageUrl") ? web.getLastEvaluatedJavascript() : null));
            assertTrue(uploaded.find());
            assertArrayEquals(Files.readAllBytes(photo.toPath()), backend.uploadedFile(uploaded.group(1)));

            // A mini program card shared to WeChat, called as a web view calls its bridge (from its own thread); the
            // card's thumbnail is the photo the server keeps.
            String card = "{\"methodName\":\"shareMiniProgram\",\"data\":{\"userName\":\"gh_clinic\",\"path\":"
                    + "\"pages/home/home\",\"webPageUrl\":\"" + url + "\",\"title\":\"诊所\",\"thumbUrl\":\""
                    + backend.baseUrl() + uploaded.group(1) + "\"}}";
            Thread bridgeThread = new Thread(() -> bridge.postMessage(card));
            bridgeThread.start();
            waitFor(() -> {
                Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return sent != null && "gh_clinic".equals(sent.getStringExtra("_wxminiprogram_username")) ? true : null;
            });
            bridgeThread.join();

            // A page changes an item (updateItem): the open page showing that item loads it again, this page not.
            String itemUrl = backend.webBaseUrl() + "index.html#/ProjectCourse?itemId=p7";
            WebRouter.INSTANCE.openWeb(itemUrl, "", false, true, false, null, true);
            ActivityController<WebViewActivity> itemScreen = Robolectric.buildActivity(WebViewActivity.class,
                    waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity())).setup();
            WebViewActivity itemPage = itemScreen.get();
            ShadowWebView itemWeb = shadowOf(ImageViewerTest.webView(itemPage));
            waitFor(() -> itemUrl.equals(itemWeb.getLastLoadedUrl()) ? true : null);
            int reloads = web.getReloadInvocations();
            ImageViewerTest.tap(() -> bridge.postMessage("{\"methodName\":\"updateItem\",\"data\":{\"itemId\":\"p7\",\"type\":1}}"));
            waitFor(() -> itemWeb.getReloadInvocations() == 1 ? true : null);
            assertEquals(reloads, web.getReloadInvocations());

            // Closing the item page clears its web view's cache.
            itemScreen.pause().stop().destroy();
            assertTrue(itemWeb.wasClearCacheCalled());
        }
    }
}
