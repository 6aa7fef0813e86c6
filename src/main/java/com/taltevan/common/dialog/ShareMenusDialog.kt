/*
 * Offers a bottom sheet of WeChat share targets whose visible buttons depend on a share type
 * passed through the arguments Bundle. initView reads the type and wires the matching buttons to
 * onClick. onClick forwards the chosen SHARE_MEDIA to the callback registered with setCallBack and
 * then closes the dialog. setCallBack must be called before a click for anything to be reported,
 * because dismiss clears the callback.
 */
package com.taltevan.common.dialog

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.taltevan.bridge.js.entity.JnShareBean
import com.taltevan.common.R
import com.umeng.socialize.bean.SHARE_MEDIA

class ShareMenusDialog : BaseBottomDialog(), View.OnClickListener {

    private var callBack: ShareMenusDialog.OnShareListener? = null
    private var shareType: Int = JnShareBean.ShareType.ALL.getType()
    override fun getLayoutId(): Int {
        return R.layout.common_dialog_share_menus
    }

    override fun initView() {
        shareType = arguments?.getInt("shareType", JnShareBean.ShareType.ALL.getType())!!
        view!!.findViewById<TextView>(R.id.common_dialog_share_cancel_btn).setOnClickListener(this)


        // A type that matches none of these branches wires no share button, which leaves only
        // cancel active.
        when (shareType) {
            JnShareBean.ShareType.WX_CHAT.getType() -> {
                // INVISIBLE keeps the hidden button's space in the layout, while the WX_CIRCLE
                // branch uses GONE and collapses that space.
                view!!.findViewById<LinearLayout>(R.id.common_dialog_share_wx_circle_btn).visibility = View.INVISIBLE
                view!!.findViewById<LinearLayout>(R.id.common_dialog_share_wx_wechat_btn)
                    .setOnClickListener(this)
            }

            JnShareBean.ShareType.WX_CIRCLE.getType() -> {
                view!!.findViewById<LinearLayout>(R.id.common_dialog_share_wx_wechat_btn).visibility =
                    View.GONE
                view!!.findViewById<LinearLayout>(R.id.common_dialog_share_wx_circle_btn)
                    .setOnClickListener(this)
            }

            JnShareBean.ShareType.ALL.getType() -> {
                view!!.findViewById<LinearLayout>(R.id.common_dialog_share_wx_wechat_btn)
                    .setOnClickListener(this)
                view!!.findViewById<LinearLayout>(R.id.common_dialog_share_wx_circle_btn)
                    .setOnClickListener(this)
            }
        }
    }

    override fun initListeners() {

    }

    fun setCallBack(callBack: OnShareListener): ShareMenusDialog {
        this.callBack = callBack
        return this
    }

    override fun dismiss() {
        try {
            // The callback is dropped on every close, and any exception from closing is swallowed,
            // so dismiss never throws.
            callBack = null
            super.dismiss()
        } catch (e: Exception) {
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.common_dialog_share_wx_wechat_btn -> callBack?.onShare(SHARE_MEDIA.WEIXIN)
            R.id.common_dialog_share_wx_circle_btn -> callBack?.onShare(SHARE_MEDIA.WEIXIN_CIRCLE)
        }
        // The callback runs before dismiss because dismiss sets it to null. The cancel button
        // matches no branch, so pressing it only closes the dialog.
        dismiss()
    }

    interface OnShareListener {
        fun onShare(shareMedia: SHARE_MEDIA)
    }

    companion object {
        fun newInstance(shareType: Int): ShareMenusDialog {
            val dialog = ShareMenusDialog()
            val args = Bundle()
            args.putInt("shareType", shareType)
            dialog.arguments = args
            return dialog
        }
    }
}
