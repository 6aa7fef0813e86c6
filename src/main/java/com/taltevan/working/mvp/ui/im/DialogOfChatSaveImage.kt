/*
 * Bottom dialog that offers to save the image file at imgPath. Confirming decodes the file, writes
 * the bitmap under the app's save path, shows a toast once it is written and closes; cancelling
 * only closes.
 */
package com.taltevan.working.mvp.ui.im

import android.graphics.BitmapFactory
import android.os.Bundle
import android.widget.TextView
import app.date.MediaUtils
import app.date.ToastUtils3
import com.taltevan.common.AppConfig
import com.taltevan.common.dialog.BaseBottomDialog
import com.taltevan.working.R

class DialogOfChatSaveImage(private val imgPath: String) : BaseBottomDialog() {
    // Used by the system to recreate the fragment; the original image path is not available then.
    constructor() : this("")

    override fun getLayoutId(): Int {
        return R.layout.wt_dialog_save_img
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A recreated dialog has no image path to save, so it closes.
        if (savedInstanceState != null) {
            dismiss()
        }
    }

    override fun initViews() {
        view?.findViewById<TextView>(R.id.jg_dialog_save_img_btn)!!.setOnClickListener {
            // With an empty path the save button just closes the dialog, with no toast.
            if (imgPath.isNotEmpty()) {
                // The whole file is decoded into memory before it is written out again under
                // AppConfig.pictureDir, the app's save path for pictures.
                val bitmap = BitmapFactory.decodeFile(imgPath)
                val path = AppConfig.pictureDir
                if (MediaUtils.saveBitmap(bitmap, path)) ToastUtils3.showToast("图片已保存")
            }
            dismiss()
        }
        view?.findViewById<TextView>(R.id.jg_dialog_save_img_cancel)!!.setOnClickListener {
            dismiss()
        }
    }
}
