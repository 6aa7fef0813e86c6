/*
 * Stand-in for Umeng Share's ShareAction (com.umeng.socialize, not served), backed by the served
 * WeChat OpenSDK: share() builds a WeChat message from the media (a link card from UMWeb, an image
 * from UMImage, each with a thumbnail under WeChat's 32 KB limit) and sends it to the chat
 * (WEIXIN) or moments (WEIXIN_CIRCLE) scene with the app id from PlatformConfig. Images are read
 * on a background thread; the listener hears onStart, then onResult when WeChat took the request
 * or onError when it could not be sent (no WeChat, no app id, unsupported target).
 */
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private static final int THUMB_LIMIT = 32 * 1024;
    private static final int IMAGE_LIMIT = 10 * 1024 * 1024;

    private final Activity activity;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BaseMediaObject media;
    private SHARE_MEDIA platform;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMImage image) {
        this.media = image;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.media = web;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    public void share() {
        final SHARE_MEDIA target = platform;
        final UMShareListener listener = callback;
        if (listener != null) {
            listener.onStart(target);
        }
        if (target != SHARE_MEDIA.WEIXIN && target != SHARE_MEDIA.WEIXIN_CIRCLE) {
            fail(listener, target, new UnsupportedOperationException("unsupported share target " + target));
            return;
        }
        if (!UMShareAPI.get(activity).isInstall(activity, target)) {
            fail(listener, target, new IllegalStateException("WeChat is not installed"));
            return;
        }
        final String appId = PlatformConfig.getWeixinAppId();
        if (appId == null || appId.isEmpty()) {
            fail(listener, target, new IllegalStateException("WeChat app id is not configured"));
            return;
        }
        final BaseMediaObject content = media;
        new Thread(() -> {
            try {
                final WXMediaMessage message = buildMessage(content);
                mainHandler.post(() -> send(appId, target, message, listener));
            } catch (Exception e) {
                fail(listener, target, e);
            }
        }, "umeng-share").start();
    }

    private WXMediaMessage buildMessage(BaseMediaObject content) throws Exception {
        WXMediaMessage message = new WXMediaMessage();
        if (content instanceof UMWeb) {
            WXWebpageObject page = new WXWebpageObject();
            page.webpageUrl = ((UMWeb) content).toUrl();
            message.mediaObject = page;
        } else if (content instanceof UMImage) {
            byte[] data = ((UMImage) content).asBytes(IMAGE_LIMIT);
            if (data == null) {
                throw new IllegalArgumentException("image cannot be read");
            }
            message.mediaObject = new WXImageObject(data);
        } else {
            throw new IllegalArgumentException("nothing to share");
        }
        message.title = content.getTitle();
        message.description = content.getDescription();
        UMImage thumb = content.getThumbImage();
        if (thumb != null) {
            message.thumbData = thumb.asBytes(THUMB_LIMIT);
        }
        return message;
    }

    private void send(String appId, SHARE_MEDIA target, WXMediaMessage message, UMShareListener listener) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId, true);
        api.registerApp(appId);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "share" + System.currentTimeMillis();
        req.message = message;
        req.scene = target == SHARE_MEDIA.WEIXIN_CIRCLE
                ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        boolean sent = api.sendReq(req);
        if (listener == null) {
            return;
        }
        if (sent) {
            listener.onResult(target);
        } else {
            listener.onError(target, new IllegalStateException("WeChat refused the request"));
        }
    }

    private void fail(UMShareListener listener, SHARE_MEDIA target, Throwable t) {
        if (listener == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            listener.onError(target, t);
        } else {
            mainHandler.post(() -> listener.onError(target, t));
        }
    }
}
