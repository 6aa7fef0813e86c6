/*
 * Carries out a share request from the JS bridge. handle throttles repeated taps, parses and
 * validates a JnShareBean, and fills a ShareBean. It then either shares straight to one WeChat
 * target or lets ShareMenusDialog pick the target. doShare runs the share through UmengShareHelper
 * with a ShareCompletionCallback, which reports a finished share to CommonRepository. No state is
 * kept between calls, and handle always returns null.
 */
package com.taltevan.common.js

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.taltevan.base.net.ApiException2
import com.taltevan.bridge.js.action.JsAction
import com.taltevan.bridge.js.action.JsActionCallback
import com.taltevan.bridge.js.entity.JnShareBean
import com.taltevan.bridge.js.entity.JsNativeBean
import com.taltevan.common.CommonModule
import com.taltevan.common.dialog.ShareMenusDialog
import com.taltevan.common.entity.ShareBean
import com.taltevan.common.utils.UmengShareHelper
import com.umeng.socialize.bean.SHARE_MEDIA
import api.check.CommonRepository
import app.date.ClickThrottle
import app.date.Logger
import http.rx.BaseHttpObserver
import io.reactivex.rxjava3.disposables.Disposable
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class ShareAction2 : JsAction{

    class ShareBeanType : TypeToken<JsNativeBean<JnShareBean>>()


    /**
     * A new callback is built for each share around the request bean, so the follow-up reports use
     * the bizId, contentUrl and pageType that the page sent.
     */
    class ShareCompletionCallback(private val bean: JnShareBean) : UmengShareHelper.ShareHelperCallback{

        override fun onShareResult() {
            val url = bean.contentUrl
            if (!url.isNullOrEmpty()) {
                //typeId=1 时更新分享任务，否则上报分享记录
                if (url.contains("typeId=1")) {
                    try {
                        bean.bizId?.run {
                            CommonRepository().updateShare2(this).subscribe(BizTaskSubscriber())
                        }
                    } catch (e: Exception) {
                        e.message?.run {
                            Logger.log(this)
                        }
                    }
                } else {
                    try {
                        // The bean is round-tripped through Gson into a JSONObject so extra keys
                        // can be added. recordType is fixed to 2 and imageBase64 is blanked before
                        // sending.
                        val shareJson = JSONObject(Gson().toJson(bean))
                        shareJson.put("recordType", "2")
                        shareJson.put("imageBase64", "")
                        CommonRepository().shareRecord2(shareJson).subscribe(ShareRecordSubscriber())
                    } catch (e: Exception) {
                        e.message?.run {
                            Logger.log(this)
                        }
                    }
                }
            }

            bean.pageType
            //更新任务 pageType=1
            if (bean.pageType.equals("1")) {
                bean.bizId?.run {
                    CommonRepository().shareCourseIntegral2("7", this).subscribe(PageTypeSubscriber())
                }
            }
        }



        /**
         * Only a successful call posts a CommonModule event on EventBus; start and errors are
         * ignored, as in PageTypeSubscriber.
         */
        class BizTaskSubscriber : BaseHttpObserver<Any>(false) {
            override fun onStart(d: Disposable) {
            }

            override fun onSuccess(t: Any?) {
                EventBus.getDefault().post(CommonModule())
            }

            override fun onError(e: ApiException2) {
            }
        }

        /**
         * Record upload results are discarded entirely.
         */
        class ShareRecordSubscriber : BaseHttpObserver<Any>(false) {
            override fun onStart(d: Disposable) {
            }

            override fun onSuccess(t: Any?) {
            }

            override fun onError(e: ApiException2) {
            }
        }

        class PageTypeSubscriber : BaseHttpObserver<Any>(false) {
            override fun onStart(d: Disposable) {
            }

            override fun onSuccess(t: Any?) {
                EventBus.getDefault().post(CommonModule())
            }

            override fun onError(e: ApiException2) {
            }
        }
    }



    /**
     * Does nothing unless the callback supplies a fragment that is attached to an activity. The
     * loading indicator is shown only when WeChat is installed.
     */
    private fun doShare(bean: JnShareBean, shareMedia: SHARE_MEDIA, share: ShareBean, callBack: JsActionCallback?) {
        val fragment = callBack?.fragment
        val activity = fragment?.activity
        if (fragment != null && activity != null) {
            val shareHelper = UmengShareHelper(share)
            if (shareHelper.isWeChatInstalled(activity)) {
                callBack?.setLoading(true)
            }
            shareHelper.setShareListener(ShareCompletionCallback(bean))
            shareHelper.share(activity, shareMedia)
        }
    }

    override fun handle(json: String?, callBack: JsActionCallback?): String? {
        //首先防止重复点击
        if (ClickThrottle.getLastClickTime()) {
            return null
        }
        val shareBeanType = ShareBeanType().type
        val shareJsonBean : JsNativeBean<JnShareBean> = Gson().fromJson(json, shareBeanType)
        Logger.log("-----" + shareJsonBean.async)
        Logger.log("-----" + shareJsonBean.data)
        Logger.log("-----" + shareJsonBean.data?.title)
        Logger.log("-----" + shareJsonBean.data?.content)
        Logger.log("-----" + shareJsonBean.data?.contentUrl)
        Logger.log("-----" + shareJsonBean.data?.thumbnailUrl)
        Logger.log("-----" + shareJsonBean.data?.pageType)

        //校验分享的参数
        if (shareJsonBean.data == null || shareJsonBean.data?.checkShareParam() == false) {
            try {
                callBack?.showToast("分享内容参数错误")
            } catch (e: Exception) {
            }
            return null
        }
        val share = ShareBean()
        // Image-only shares copy just the image fields. Otherwise title, content, url and
        // thumbnail are required, and a null among them throws through the non-null assertions.
        if (shareJsonBean.data!!.isOnlyImg) { //是分享图片
            share.imgType = shareJsonBean.data?.imgType!!
            share.shareImgUrl = shareJsonBean.data?.thumbnailUrl
            share.imageBase64 = shareJsonBean.data?.imageBase64
        } else {
            share.shareTitle = shareJsonBean.data?.title!!
            share.shareContent = shareJsonBean.data?.content!!
            share.shareUrl = shareJsonBean.data?.contentUrl!!
            share.shareImgUrl = shareJsonBean.data?.thumbnailUrl!!
            share.pageType = shareJsonBean.data?.pageType
        }
        if (!shareJsonBean.data!!.isShowDialog) {
            // WEIXIN is the default, so a shareType matching neither WeChat type still shares to
            // chat.
            var shareType = SHARE_MEDIA.WEIXIN
            if (shareJsonBean.data!!.shareType == JnShareBean.ShareType.WX_CHAT.type) {//微信
                shareType = SHARE_MEDIA.WEIXIN
            } else if (shareJsonBean.data!!.shareType == JnShareBean.ShareType.WX_CIRCLE.type) {//朋友圈
                shareType = SHARE_MEDIA.WEIXIN_CIRCLE
            }
            doShare(shareJsonBean.data!!, shareType, share, callBack)
            return null
        }
        // Without a callback or a fragment manager, no dialog appears and nothing is shared.
        if (callBack != null) {
            val fragmentManager = callBack.fragmentManager()
            if (fragmentManager != null) {
                ShareMenusDialog.newInstance(shareJsonBean.data!!.shareType).setCallBack(object : ShareMenusDialog.OnShareListener {
                    override fun onShare(shareMedia: SHARE_MEDIA) {
                        doShare(shareJsonBean.data!!, shareMedia, share, callBack)
                    }
                }).show(fragmentManager, "share")
            }
        }
        return null
    }

    override fun clear() {
    }
}
