/*
 * Shows the group assistant's authorization code and QR image, along with setup steps that name
 * the assistant. The user can copy the code or share the image to WeChat through UmengShareHelper.
 * initData reads the three extras set by GroupAssistantOneActivity and closes the screen when any
 * is missing or blank; otherwise it fills the views. It keeps qrCode in a field because the share
 * button needs it later. The copy button reads back the text shown in the code view rather than
 * the extra, so it copies exactly what is displayed. Both buttons ignore taps while
 * ClickThrottle.isFastClick() is true.
 */
package com.taltevan.working.mvp.ui.activity

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.taltevan.base.glide.loadCrossFade
import com.taltevan.common.AppConfig
import com.taltevan.common.CommonActivity
import com.taltevan.common.entity.ShareBean
import com.taltevan.common.utils.UmengShareHelper
import com.taltevan.common.widgets.TitleTextBarView
import com.taltevan.working.R
import com.taltevan.working.mvp.presenter.GroupAssistantTwoPresenter
import com.trello.rxlifecycle4.LifecycleTransformer
import com.umeng.socialize.bean.SHARE_MEDIA
import mvp.contract.ShareCallbacks
import app.date.ClickThrottle
import app.date.ToastUtils3

/**
 * 【社群助手 授权码 界面】
 *
 */
class GroupAssistantTwoActivity : CommonActivity<GroupAssistantTwoPresenter>(), ShareCallbacks.ShareListener {

    override fun getLayoutId(): Int = R.layout.wt_activity_group_assistant_two

    override fun onCustomSetup() {}

    /**
     * Set in initData from the "qrCode" extra. The share button reads it and does nothing while it
     * is null or blank.
     */
    private var qrCode: String? = null

    override fun initView() {
        //标题
        this.findViewById<TitleTextBarView>(R.id.wt_activity_group_assistant_two_title)
                .setTitleText("社群助手")
                .setOnTitleTextBarViewCallBack(object: TitleTextBarView.TitleBarCallback {
                    override fun onBackClick() { this@GroupAssistantTwoActivity.finish() }
                })
        //复制授权码
        this.findViewById<TextView>(R.id.wt_act_group_assistant_two_copy).setOnClickListener { onCopyCodeClick(it)}
        //发送图片
        this.findViewById<TextView>(R.id.wt_activity_group_assistant_two_send).setOnClickListener { onSendShareClick(it)}
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        var authCode = intent.getStringExtra("authCode") //授权码
        var nickName = intent.getStringExtra("nickName") //昵称
        qrCode = intent.getStringExtra("qrCode") //二维码
        // All three values are needed for the texts below, so the screen is closed before any view
        // is filled. The return stops the rest of initData from running after finish.
        if (authCode.isNullOrBlank() || qrCode.isNullOrBlank() || nickName.isNullOrBlank()) {
            finish()
            return
        }
        val ivQrCode = this@GroupAssistantTwoActivity.findViewById<ImageView>(R.id.wt_act_group_assistant_two_qr_code)
        ivQrCode.loadCrossFade(qrCode, true)
        this@GroupAssistantTwoActivity.findViewById<TextView>(R.id.wt_act_group_assistant_two_code).text = authCode
        // The greeting takes its name from the user held in AppConfig, not from the intent. The
        // five lines below all embed the assistant's nickName in the setup steps.
        this@GroupAssistantTwoActivity.findViewById<TextView>(R.id.wt_act_group_assistant_two_name).text = "HI，${AppConfig.userValue?.showName}，您好"
        this@GroupAssistantTwoActivity.findViewById<TextView>(R.id.wt_act_group_assistant_two_nike_name_1).text = "我是您的群助手，$nickName"
        this@GroupAssistantTwoActivity.findViewById<TextView>(R.id.wt_act_group_assistant_two_nike_name_2).text = "只需要三步即可拥有${nickName}呦"
        this@GroupAssistantTwoActivity.findViewById<TextView>(R.id.wt_act_group_assistant_two_nike_name_3).text = "微信添加${nickName}为好友"
        this@GroupAssistantTwoActivity.findViewById<TextView>(R.id.wt_act_group_assistant_two_nike_name_4).text = "发送授权码给${nickName}，并等待验证通过"
        this@GroupAssistantTwoActivity.findViewById<TextView>(R.id.wt_act_group_assistant_two_nike_name_5).text = "通过后，将${nickName}拉入您的微信群"

    }

    /**
     * 复制授权码
     */
    private fun onCopyCodeClick(view: View) {
        if (ClickThrottle.isFastClick()) return
        val code = this@GroupAssistantTwoActivity.findViewById<TextView>(R.id.wt_act_group_assistant_two_code).text.toString()
        // An empty code view means nothing is copied and no toast appears.
        if (code.isNullOrBlank()) return
        val cmb = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The code goes to the clipboard as plain text, and only then does the toast confirm the
        // copy.
        cmb.setPrimaryClip(ClipData.newPlainText("sw_mzt", code))
        ToastUtils3.showToast("授权码已复制到剪切板")
    }

    /**
     * 发送分享
     */
    private fun onSendShareClick(view: View) {
        if (ClickThrottle.isFastClick()) return
        if (qrCode.isNullOrBlank()) return
        // The share carries only the image URL, together with imgType set to 1. SHARE_MEDIA.WEIXIN
        // fixes the target platform to WeChat.
        val shareBean = ShareBean().apply {
            imgType = 1
            shareImgUrl = this@GroupAssistantTwoActivity.qrCode
        }
        UmengShareHelper(shareBean).share(this, SHARE_MEDIA.WEIXIN)
    }

    override fun <T> bindLifecycle(): LifecycleTransformer<T> {
       return bindToLifecycle<T>()
    }

    override fun createPresenter(): GroupAssistantTwoPresenter = GroupAssistantTwoPresenter(this)
}
