/*
 * Shows a centered tip dialog whose text and optional toggle button come from the arguments that
 * newInstance builds. A caller may set a custom done label with setDoneText, and all views are
 * filled in onActivityCreated. When the toggle is shown, pressing done stores the inverse of its
 * selected state under "isShowIdCardTip" and then dismisses. When the toggle is hidden, done only
 * dismisses.
 */
package com.taltevan.common.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import app.date.ScreenUtils
import prefs.SpUtils
import com.taltevan.common.R
import kotlinx.android.synthetic.main.dialog_idcard_tip_dialog.*

class IDCardTipDialog : BaseCentreDialog() {

    companion object {
        fun newInstance(content: String, isShowBtn: Boolean): IDCardTipDialog {
            return IDCardTipDialog().apply {
                arguments = Bundle()
                    .apply { putString("content", content); putBoolean("isShowBtn", isShowBtn) }
            }
        }
    }

    // Four fifths of the screen width, using integer division first, so 1079 px gives 1079 / 5 =
    // 215, then 215 * 4 = 860.
    private val width by lazy { ScreenUtils.getScreenWidth() / 5 * 4 }

    private var mDoneText: String? = null
    private var mIsShowBtn : Boolean = false;

    override fun getDialogWidth(): Int = width

    override fun getDialogHeight(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

    override fun isCancelable(): Boolean = true

    override fun setupViews() {
    }

    override fun getLayoutId(): Int = R.layout.dialog_idcard_tip_dialog

    // Returns this so calls can be chained after newInstance. The label is only applied in
    // onActivityCreated, so it must be set before then.
    fun setDoneText(text: String): IDCardTipDialog {
        mDoneText = text
        return this
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val content = arguments?.getString("content")
        // Requires arguments to be present, which newInstance guarantees.
        mIsShowBtn = arguments?.getBoolean("isShowBtn")!!;
        mDoneText?.let {
            common_dialog_normal_centre_done.text = it
        }
        common_dialog_normal_centre_content.text = content
        if(mIsShowBtn){
            btnShowTip.visibility = View.VISIBLE;
            // Each tap flips the selected state, which the done handler reads later.
            btnShowTip.setOnClickListener {
                btnShowTip.isSelected = !btnShowTip.isSelected ;
            }
        }else{
            btnShowTip.visibility = View.GONE;
        }
        common_dialog_normal_centre_done.setOnClickListener {
             // When the toggle is hidden, the stored preference is left unchanged.
             if(mIsShowBtn){
                 // Selected means the tip should not be shown again
                 SpUtils.SpEditor.putBoolean(
                     "isShowIdCardTip",
                     !btnShowTip.isSelected
                 )
             }
            dismiss()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }


}
