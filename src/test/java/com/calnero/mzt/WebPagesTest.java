/*
 * Drives two web screens in one test, each started from the intent the step before it produced.
 * nextStarted polls the application's started-activity queue while draining the main looper, so
 * intents from clicks, router calls and the WeChat channel all arrive the same way. findWebView
 * walks the old page's view tree to reach its WebView, whose shadow exposes the last loaded URL
 * and the object registered as "mztapp". The steps must run in order: the pay answer only reaches
 * the page whose bridge started the payment, and closing uses that same bridge.
 */
package com.calnero.mzt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import app.jsbridge.JsBridge;
import app.route.LegacyWebRouter;
import com.calnero.mzt.mvp.ui.activity.LoginActivityNew;
import com.taltevan.base.BaseConfig;
import com.calnero.mzt.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.taltevan.common.mvp.ui.activity.NormalWebActivity;
import com.taltevan.old.mvp.ui.activity.WebViewKitActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/**
 * The plain and the old web page: the login screen's privacy link opens /hybrid/normalWeb, which loads the
 * agreement page; /old/web loads its page with the app's JsBridge as "mztapp": the page reads the device id, starts
 * a WeChat payment naming its result page, which opens when WeChat answers the payment to the app's WeChat pay
 * screen, and closes itself.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    @Test
    public void plainAndOldWebPages() throws Exception {
        // setup() runs create, start and resume, so the privacy view exists and can take the
        // click.
        LoginActivityNew login = Robolectric.buildActivity(LoginActivityNew.class).setup().get();
        login.findViewById(R.id.login_privacy).performClick();
        // The click only starts an activity, so the intent with the extras the app set is read
        // back from the queue and fed to the next build.
        Intent toPrivacy = nextStarted();
        NormalWebActivity plain = Robolectric.buildActivity(NormalWebActivity.class, toPrivacy).setup().get();
        // Under Robolectric nothing is fetched; the shadow only records the URL the page asked
        // for.
        String privacy = shadowOf((WebView) plain.findViewById(R.id.nomal_webView)).getLastLoadedUrl();
        assertTrue(privacy, privacy.startsWith(BaseConfig.getH5Host()));

        String url = BaseConfig.getH5Host() + "index.html#/activity";
        // The router needs no activity here; what it starts lands in the application's queue,
        // which nextStarted reads.
        LegacyWebRouter.INSTANCE.openLegacyWeb(url, "活动", 0);
        WebViewKitActivity old = Robolectric.buildActivity(WebViewKitActivity.class, nextStarted()).setup().get();
        // The decor view is searched because the WebView is not looked up by id on this screen.
        ShadowWebView web = shadowOf(findWebView(old.getWindow().getDecorView()));
        assertEquals(url, web.getLastLoadedUrl());
        // Returns the object the page registered under that name; the cast fails if anything else
        // was registered.
        JsBridge bridge = (JsBridge) web.getJavascriptInterface("mztapp");
        assertEquals(BaseConfig.getDeviceId(), bridge.getDeviceIdFromApp());

        String paid = BaseConfig.getH5Host() + "index.html#/paid";
        // The JSON carries the prepay id and the URL the page should load once the payment is
        // answered.
        bridge.appPay("WEIXIN", "{\"prepayid\":\"p1\",\"wxPayResultUrl\":\"" + paid + "\"}");
        PayResp paidAnswer = new PayResp();   // WeChat answers the payment to the app's WeChat pay screen
        paidAnswer.errCode = BaseResp.ErrCode.ERR_OK;
        MMessageActV2.Args answer = new MMessageActV2.Args();
        answer.targetPkgName = old.getPackageName();
        // The target is the app's package plus ".wxapi.WXPayEntryActivity", the class the WeChat
        // SDK sends pay answers to.
        answer.targetClassName = old.getPackageName() + ".wxapi.WXPayEntryActivity";
        answer.token = "com.tencent.mm.openapi.token";
        answer.bundle = new Bundle();
        paidAnswer.toBundle(answer.bundle);
        // send starts an activity rather than calling the screen, so its intent is collected with
        // nextStarted.
        MMessageActV2.send(old, answer);
        Intent toPayEntry = nextStarted();
        toPayEntry.putExtra("wx_token_key", "com.tencent.mm.openapi.token");   // the mark WeChat puts on its answers
        Robolectric.buildActivity(WXPayEntryActivity.class, toPayEntry).setup();
        // Lets work posted by the pay screen reach the old page before its URL is read.
        idle();
        assertEquals(paid, web.getLastLoadedUrl());

        bridge.closePageFromApp();
        idle();
        assertTrue(old.isFinishing());
    }

    /**
     * Depth-first search in child order that returns the first WebView met, or null if the tree
     * holds none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Polls for up to 60000 ms, idling the looper between tries, and fails with "timed out" if
     * nothing was started; a returned intent is taken off the queue.
     */
    private static Intent nextStarted() throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) == null
                && System.currentTimeMillis() < end) {
            idle();
        }
        assertFalse("timed out", next == null);
        return next;
    }

    /**
     * Runs every task queued on the main looper, then sleeps 20 ms so background threads can post
     * their results before the next poll.
     */
    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(20);
    }
}
