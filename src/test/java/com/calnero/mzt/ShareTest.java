/*
 * Drives the web page's share bridge against a local clinic backend and then reads what the
 * backend recorded. Each share is a JSON message posted through the page's bridge. The first share
 * is posted before any WeChat package exists, so only the install prompt toast is checked.
 * installWeChat then registers the package in Robolectric's package manager so later shares can go
 * ahead. The failing picture share and the ordinary share after it are told apart only by their
 * bizId values, c2 and c3, which the final checks look up in the backend's share records and
 * integral entries.
 */
package com.calnero.mzt;

import static com.calnero.mzt.DeepLinkTest.MOBILE;
import static com.calnero.mzt.DeepLinkTest.waitFor;
import static com.calnero.mzt.ImageViewerTest.bridge;
import static com.calnero.mzt.ImageViewerTest.openPage;
import static com.calnero.mzt.ImageViewerTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import backend.ClinicBackend;
import com.taltevan.base.BaseConfig;
import com.taltevan.common.mvp.ui.activity.WebViewActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Sharing from a web page: without WeChat the user is asked to install it and nothing is shared; with WeChat a
 * share is reported to the server once it has ended with a result, and a share that ends in an error (its picture
 * cannot be fetched) is reported nowhere.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Test
    public void shareIsReportedWhenItEnds() throws Exception {
        // The backend is closed by try-with-resources, so it stops even when an assertion fails
        // part way.
        try (ClinicBackend backend = new ClinicBackend(ClinicBackend.APP_SIGN_KEY, MOBILE, "secret123", "Dr Share").start()) {
            // Set before openPage, so the page and the app's reports go to this backend.
            BaseConfig.setBaseUrl(backend.baseUrl());
            WebViewActivity page = openPage(backend);
            // Share records and integral entries are keyed by uid, so every check below passes it.
            String uid = backend.uidOf(MOBILE);
            String url = backend.webBaseUrl() + "index.html#/course";

            // Posted while no WeChat package is installed, so the app only shows the install
            // prompt, and c1 must earn no integral (checked at the end).
            tap(() -> bridge(page).postMessage(link(url, "c1")));
            waitFor(() -> "请安装微信患者端".equals(ShadowToast.getTextOfLatestToast()));

            installWeChat();
            // This share has no title or content, has isOnlyImg true, and has a thumbnail under
            // files/99 that the backend has no file for. Per the class comment it ends in an
            // error, so c2 must leave neither a record nor an integral.
            tap(() -> bridge(page).postMessage("{\"methodName\":\"share\",\"data\":{\"isOnlyImg\":true,\"imgType\":1,"
                    + "\"thumbnailUrl\":\"" + backend.baseUrl() + "files/99/gone.png\",\"contentUrl\":\"" + url
                    + "\",\"shareType\":1,\"pageType\":\"1\",\"bizId\":\"c2\"}}"));
            // Waiting on c3's integral entry means the reporting has finished before the record
            // count is checked.
            tap(() -> bridge(page).postMessage(link(url, "c3")));
            waitFor(() -> backend.web().hasIntegral(uid, "7", "c3"));
            // Exactly one record, and it is c3, so neither the pre-install share nor the failed
            // picture share was reported.
            assertEquals(1, backend.web().shareRecords(uid).size());
            assertEquals("c3", backend.web().shareRecords(uid).get(0).get("bizId").getAsString());
            assertFalse(backend.web().hasIntegral(uid, "7", "c1"));
            assertFalse(backend.web().hasIntegral(uid, "7", "c2"));
        }
    }

    /**
     * Builds a link share with a fixed title and content and an empty thumbnailUrl; only bizId
     * varies, which is how the backend's records tell shares apart. The URL and bizId are pasted
     * into the JSON as they are, so they must hold no quotes or backslashes.
     */
    private static String link(String url, String bizId) {
        return "{\"methodName\":\"share\",\"data\":{\"title\":\"T\",\"content\":\"C\",\"contentUrl\":\"" + url
                + "\",\"thumbnailUrl\":\"\",\"shareType\":1,\"pageType\":\"1\",\"bizId\":\"" + bizId + "\"}}";
    }

    /** Installs the WeChat app, signed with the certificate the WeChat SDK checks for. */
    static void installWeChat() {
        // Robolectric's shadow package manager keeps this PackageInfo for the rest of the test, so
        // lookups by this package name and signature now find it.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[] {new Signature(WECHAT_CERTIFICATE)};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    /** WeChat's public signing certificate, as the WeChat SDK holds it. */
    private static final String WECHAT_CERTIFICATE = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b3009060355040613023836"
            + "31123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c"
            + "54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a30380603"
            + "55040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e74204365"
            + "6e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d343130313131313433"
            + "3933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713"
            + "085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e292043"
            + "6f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f752052657365617263"
            + "6820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a"
            + "864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d6"
            + "0cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8ba"
            + "d12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e9302"
            + "03010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce5458"
            + "42d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9"
            + "d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b8914"
            + "99";
}
