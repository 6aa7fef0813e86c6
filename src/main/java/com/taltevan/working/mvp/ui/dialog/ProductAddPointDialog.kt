/*
 * Centered dialog that shows one drawable resource, passed by id through newInstance. It is sized
 * to four-fifths of the screen width, with its height scaled to keep the drawable's aspect ratio,
 * and touching outside dismisses it.
 */
package com.taltevan.working.mvp.ui.dialog

import android.os.Bundle
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.taltevan.base.glide.loadCenterCropResource
import com.taltevan.common.dialog.BaseCentreDialog
import com.taltevan.working.R
import kotlinx.android.synthetic.main.wt_dialog_product_add_point.*
import app.date.ScreenUtils

class ProductAddPointDialog : BaseCentreDialog() {

    // 屏幕宽度的 4/5
    private val width: Int by lazy { ScreenUtils.getScreenWidth() / 5 * 4 }

    override fun getLayoutId(): Int = R.layout.wt_dialog_product_add_point

    override fun getDialogWidth(): Int = width

    override fun getDialogHeight(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

    override fun isTouchOutsideDismissable() = true

    /**
     * 在此编写UI初始和事件代码;
     */
    override fun onActivityCreated(bundle: Bundle?) {
        super.onActivityCreated(bundle)
        // !! throws if the dialog was created without arguments; newInstance always supplies them.
        val cover = arguments?.getInt("cover")!!
        val view = wt_dialog_product_add_point_cover
        val drawable = ContextCompat.getDrawable(view.context, cover)
        view.layoutParams.width = width
        // Height keeps the drawable's proportions, e.g. a width of 864 and a 600x900 drawable give
        // 864 * 900 / 600 = 1296.
        view.layoutParams.height = width * drawable!!.intrinsicHeight / drawable.intrinsicWidth

        view.loadCenterCropResource(cover, true)
    }

    /**
     * 静态方法控制,外部使用 ProductAddPointDialog.Companion.newInstance()
     */
    companion object {
        fun newInstance(coverDrawable: Int): ProductAddPointDialog {
            val fragment = ProductAddPointDialog()
            val args = Bundle()
            args.putInt("cover", coverDrawable)
            fragment.arguments = args
            return fragment
        }
    }
}
