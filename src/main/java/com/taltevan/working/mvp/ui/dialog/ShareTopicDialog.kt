/*
 * A bottom-sheet share card for a TopicBean. It shows the topic name, its two opinion values, a QR
 * code decoded from the topic, and the current user's avatar. Tapping WeChat or Moments captures
 * the card layout as a Bitmap and passes it, with the media value, to the callback set through
 * setCallBack. The dialog then dismisses, which clears the callback.
 */
package com.taltevan.working.mvp.ui.dialog

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import app.date.MediaUtils
import app.date.ScreenshotUtils

import com.taltevan.base.glide.loadCircleImage
import com.taltevan.common.AppConfig
import com.taltevan.common.dialog.BaseBottomDialog
import com.taltevan.common.entity.TopicBean
import com.taltevan.working.R
import com.calnero.basemodule.glide.GlideApp
import com.umeng.socialize.bean.SHARE_MEDIA

class ShareTopicDialog(private var topicBean: TopicBean) : BaseBottomDialog(), View.OnClickListener {
    // Used by the system to recreate the fragment; the original topic is not available then.
    constructor() : this(TopicBean())

    override fun getLayoutId() = R.layout.wt_dialog_share_topic

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A recreated dialog has no topic to show, so it closes before initViews reads it.
        if (savedInstanceState != null) {
            dismiss()
            return
        }
        super.onViewCreated(view, savedInstanceState)
    }

    override fun initData() {

    }

    override fun initViews() {
        view!!.findViewById<TextView>(R.id.tvTopicTitle).text = topicBean.name
        view!!.findViewById<TextView>(R.id.tvAgree).text = topicBean.opinion1Value
        view!!.findViewById<TextView>(R.id.tvNotAgree).text = topicBean.opinion2Value
        view!!.findViewById<TextView>(R.id.dialog_cancel).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(R.id.wt_dialog_share_wx).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(R.id.wt_dialog_share_circle).setOnClickListener(this)
        // This uses view!!, so it must run after the layout is inflated, as it does here inside
        // initViews.
        loadQrAndAvatar()
    }

    private fun loadQrAndAvatar() {

        val qrBitmap = MediaUtils.decodeBitmap(topicBean.qrCode)
        // The QR bitmap is handed to Glide only while a context exists. With no context, the QR
        // image view is left unset.
        context?.let {
            GlideApp.with(it)
                    .load(qrBitmap)
                    .into(view!!.findViewById<ImageView>(R.id.wt_dialog_add_patient_qr))
        }


        val headerView = view!!.findViewById<ImageView>(R.id.wt_dialog_user_header)
        // The avatar URL is null when AppConfig has no stored user. The mipmap resource is passed
        // as the second argument.
        headerView.loadCircleImage(AppConfig.userValue?.avatarUrl, R.mipmap.common_share_wx_ic)
    }

    companion object {
        fun create(topicBean: TopicBean): ShareTopicDialog {
            return ShareTopicDialog(topicBean)
        }
    }

    private var callback: ShareBitmapCallback? = null

    //设置监听器
    fun setCallBack(callBack: ShareBitmapCallback): ShareTopicDialog {
        callback = callBack
        return this
    }

    /**
     * The callback is cleared first, so a later click cannot report a share. Any exception thrown
     * while dismissing is swallowed.
     */
    override fun dismiss() {
        try {
            callback = null
            super.dismiss()
        } catch (e: Exception) {
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.wt_dialog_share_wx -> {
                // The card is captured at click time, so the bitmap holds whatever the QR and
                // avatar views show at that moment.
                val photoLayout = view?.findViewById<View>(R.id.wt_dialog_add_patient_capture_layout)
                val bmp = ScreenshotUtils.captureView(photoLayout!!)

                callback?.onShare(SHARE_MEDIA.WEIXIN, bmp)
            }
            R.id.wt_dialog_share_circle -> {
                val photoLayout = view?.findViewById<View>(R.id.wt_dialog_add_patient_capture_layout)
                val bmp = ScreenshotUtils.captureView(photoLayout!!)

                callback?.onShare(SHARE_MEDIA.WEIXIN_CIRCLE, bmp)
            }

        }
        // Cancel matches no branch, so it only closes the dialog. Both share branches also close
        // it after reporting.
        dismiss()
    }

    //自定义的回调
    interface ShareBitmapCallback {
        fun onShare(shareMedia: SHARE_MEDIA, bmp: Bitmap)
    }
}
