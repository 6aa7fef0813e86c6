/*
 * A bottom-sheet menu that offers three share targets and reports the chosen one as a SHARE_MEDIA
 * value. initViews routes the cancel button and the three target buttons to this dialog's onClick.
 * onClick maps the clicked id to a media value, hands it to the callback set through setCallBack,
 * and then dismisses. The callback must be set before a click to be told anything.
 */
package com.taltevan.working.mvp.ui.dialog

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.taltevan.common.dialog.BaseBottomDialog
import com.taltevan.working.R
import com.umeng.socialize.bean.SHARE_MEDIA

class ShareAndSaveMenusDialog : BaseBottomDialog(), View.OnClickListener {
    override fun getLayoutId() = R.layout.wt_dialog_share_save_menus

    override fun initData() {

    }

    override fun initViews() {
        view!!.findViewById<TextView>(R.id.wt_dialog_share_cancel_btn).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(R.id.wt_dialog_share_wx_wechat_btn).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(R.id.wt_dialog_share_wx_circle_btn).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(R.id.wt_dialog_share_wx_patient_btn).setOnClickListener(this)
    }

    companion object {
        fun create(): ShareAndSaveMenusDialog {
            return ShareAndSaveMenusDialog()
        }
    }

    private var callback: ShareCallback? = null
    //设置监听器
    fun setCallBack(callBack: ShareCallback): ShareAndSaveMenusDialog {
        callback = callBack
        return this
    }

    /**
     * The callback is cleared before closing, so no further click can report a choice. Any
     * exception thrown while dismissing is swallowed.
     */
    override fun dismiss() {
        try {
            callback = null
            super.dismiss()
        }catch (e: Exception){

        }
    }

    //自定义的回调
    interface ShareCallback {
        fun onShare(shareMedia: SHARE_MEDIA)
    }

    /**
     * The cancel button matches no branch, so it only dismisses.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.wt_dialog_share_wx_wechat_btn -> {
                callback?.onShare(SHARE_MEDIA.WEIXIN)
            }
            R.id.wt_dialog_share_wx_circle_btn -> {
                callback?.onShare(SHARE_MEDIA.WEIXIN_CIRCLE)
            }
            R.id.wt_dialog_share_wx_patient_btn -> {
                // The patient button reports MORE rather than a WeChat target.
                callback?.onShare(SHARE_MEDIA.MORE)
            }
        }
        dismiss()
    }
}
