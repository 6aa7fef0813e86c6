/*
 * Shows a full-width home ad popup that a touch outside cannot close. newInstance stores the
 * AdBean in the arguments under "ad" and keeps an optional DismissListener. onActivityCreated
 * reads the ad back, loads its picture and makes a tap run the ad's jump action and close. Every
 * dismissal is forwarded to the listener.
 */
package com.calnero.mzt.mvp.ui.popup

import android.content.DialogInterface
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import com.taltevan.base.glide.loadCrossFade
import com.taltevan.common.dialog.BaseCentreDialog
import com.taltevan.common.entity.AdBean
import com.calnero.mzt.R

/**
 * 首页广告弹窗
 */
class MainAdDialog : BaseCentreDialog() {

    override fun getLayoutId() = R.layout.dialog_main_ad

    override fun initView() {
    }

    override fun cancelOnTouchOutside() = false

    override fun getDialogHeight() = ViewGroup.LayoutParams.WRAP_CONTENT

    override fun getDialogWidth() = ViewGroup.LayoutParams.MATCH_PARENT

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Without an ad in the arguments, the image is neither loaded nor clickable, but the close
        // button still works.
        val data = arguments?.getParcelable<AdBean>("ad")
        data?.let { ad ->
            requireView().findViewById<ImageView>(R.id.dialog_main_ad_img).loadCrossFade(ad.picPath)
            requireView().findViewById<ImageView>(R.id.dialog_main_ad_img).setOnClickListener {
                ad.jumpAction(requireActivity())
                dismiss()
            }
        }
        requireView().findViewById<ImageView>(R.id.dialog_main_ad_close).setOnClickListener {
            dismiss()
        }
    }

    companion object {
        fun newInstance(ad: AdBean, listener: DismissListener?): MainAdDialog {
            val popup = MainAdDialog()
            val bundle = Bundle()
            bundle.putParcelable("ad", ad)
            popup.arguments = bundle
            // The listener is kept in a field rather than the bundle, so a dialog rebuilt from its
            // arguments alone has none and onDismiss notifies nobody.
            popup.listener = listener
            return popup
        }
    }

    interface DismissListener {
        fun onDismiss(dialog: DialogInterface?)
    }

    private var listener: DismissListener? = null
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        listener?.onDismiss(dialog)
    }
}
