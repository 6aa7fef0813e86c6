/*
 * Shares a ShareBean through the Umeng social SDK, either as a bare image or as a web link card.
 * share is the entry point. It stops with a toast when WeChat is not installed, whichever
 * platform is asked for. Otherwise it takes the image path when isOnlyImg is set and the web page
 * path if not. The helper passes itself to every ShareAction as the UMShareListener. Only a share
 * that ended with a result is passed on, to an optional ShareHelperCallback that setShareListener
 * sets and clearListener drops.
 */
package com.taltevan.common.utils

import android.app.Activity
import app.date.MediaUtils
import app.date.ToastUtils3
import com.taltevan.common.entity.ShareBean
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

class UmengShareHelper(private val shareBean: ShareBean) : UMShareListener {
    private fun shareImageOnly(act: Activity, media: SHARE_MEDIA) {
        // imgType picks the image source: 1 is a network URL, 2 a Base64 string and 3 a Bitmap;
        // any other value shares nothing. Each branch builds a QUALITY-compressed main image and a
        // SCALE-compressed copy of the same source as its thumbnail.
        when (shareBean.imgType) {
            //Base64 图片
            2 -> {
                // For type 2, imageBase64 must be non-null, since !! throws otherwise; a null or
                // empty decode result ends the share with no message.
                val image = MediaUtils.decodeBase64(shareBean.imageBase64!!)
                if (image == null || image.isEmpty()) return
                //原图
                val uMImage = UMImage(act, image)
                uMImage.compressStyle = UMImage.CompressStyle.QUALITY
                //缩略图
                val uMImageThumb = UMImage(act, image)
                uMImageThumb.compressStyle = UMImage.CompressStyle.SCALE
                uMImage.setThumb(uMImageThumb)
                ShareAction(act).withMedia(uMImage)
                    .setPlatform(media)
                    .setCallback(this@UmengShareHelper)
                    .share()
            }
            //网络图片
            1 -> {
                val umImage = UMImage(act, shareBean.shareImgUrl)  //网络图片
                umImage.compressStyle = UMImage.CompressStyle.QUALITY
                val umImageThumb = UMImage(
                    act, shareBean.shareImgUrl
                )  //网络图片
                umImageThumb.compressStyle = UMImage.CompressStyle.SCALE
                umImage.setThumb(umImageThumb)
                ShareAction(act)
                    .withMedia(umImage)
                    .setPlatform(media)
                    .setCallback(this@UmengShareHelper).share()
            }
            //Bitmap
            3 -> {
                // A null bitmap ends the share with no callback and no toast.
                if (shareBean.bitmap == null) return
                val uMImage = UMImage(act, shareBean.bitmap)
                uMImage.compressStyle = UMImage.CompressStyle.QUALITY
                //缩略图
                val uMImageThumb = UMImage(act, shareBean.bitmap)
                uMImageThumb.compressStyle = UMImage.CompressStyle.SCALE
                uMImage.setThumb(uMImageThumb)
                ShareAction(act).withMedia(uMImage)
                    .setPlatform(media)
                    .setCallback(this@UmengShareHelper)
                    .share()
            }
        }
    }

    private fun shareWebPage(act: Activity, media: SHARE_MEDIA) {
        val web = UMWeb(shareBean.shareUrl)
        web.title = shareBean.shareTitle
        web.setDescription(shareBean.shareContent)
        // When there is no image URL, the card's thumbnail falls back to the drawable that
        // getDefDrawableIc returns for the application context.
        if (shareBean.shareImgUrl.isNullOrEmpty()) {
            //设置默认分享图标
            val applicationContext = act.applicationContext
            val defDrawableIc = shareBean.getDefDrawableIc(applicationContext)
            web.setThumb(UMImage(act, defDrawableIc))
        } else {
            val umImage = UMImage(
                act, shareBean.shareImgUrl
            )
            // Only the web thumbnail uses SCALE compression here, since there is no separate
            // full-size image for a link card.
            umImage.compressStyle = UMImage.CompressStyle.SCALE
            web.setThumb(umImage)
        }
        ShareAction(act).withMedia(web)
            .setPlatform(media)
            .setCallback(this@UmengShareHelper)
            .share()
    }

    /**
     * Held until clearListener sets it to null; only onResult reads it.
     */
    private var mShareListener: ShareHelperCallback? = null

    fun clearListener() {
        mShareListener = null
    }

    fun isWeChatInstalled(activity: Activity): Boolean {
        return UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN)
    }

    /**
     * Returns this so the call can be chained before share.
     */
    fun setShareListener(listener: ShareHelperCallback): UmengShareHelper {
        this.mShareListener = listener
        return this
    }

    fun share(
        act: Activity,
        media: SHARE_MEDIA,
    ) {
        // The WeChat check runs even when media names another platform, so every share needs
        // WeChat installed.
        if (!isWeChatInstalled(act)) {
            ToastUtils3.show("请安装微信患者端"); return
        }
        if (shareBean.isOnlyImg) {
            shareImageOnly(act, media)
        } else {
            shareWebPage(act, media)
        }
    }

    /**
     * Only the result reaches the callback, once the share has ended; the start, error and cancel
     * callbacks do nothing.
     */
    override fun onStart(platform: SHARE_MEDIA?) {}

    override fun onResult(platform: SHARE_MEDIA?) {
        mShareListener?.onShareResult()
    }

    override fun onError(platform: SHARE_MEDIA?, t: Throwable?) {}

    override fun onCancel(platform: SHARE_MEDIA?) {}

    interface ShareHelperCallback {
        fun onShareResult()
    }
}
