/*
 * Shows a centred customer-service dialog with a WeChat ID, its QR code and a phone entry, all
 * read from AppConfig. Views are bound in onActivityCreated, once the base dialog has built its
 * layout, while initView stays empty. Copying records an analytics event, puts the ID on the
 * clipboard, toasts, opens WeChat and closes; the phone row goes through callPhone, which records,
 * dials and closes.
 */
package com.calnero.mzt.mvp.ui.popup

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.analytics.AnalyticsConstants
import app.analytics.AnalyticsEvents
import app.date.ScreenUtils
import app.date.ToastUtils3
import com.taltevan.common.AppConfig
import com.taltevan.common.H5Navigator
import com.taltevan.common.dialog.BaseCentreDialog
import com.taltevan.common.utils.ActivityUtils
import com.calnero.basemodule.glide.GlideApp
import com.calnero.mzt.R

/**
 * 客服
 */
class CustomerServiceDialog(var mPageName: AnalyticsConstants.PageName) : BaseCentreDialog() {
    // Used by the system to recreate the fragment; the original page name is not available then.
    constructor() : this(AnalyticsConstants.PageName.mine)

    override fun getLayoutId() = R.layout.dialog_customer_service

    override fun initView() {
    }

    override fun cancelOnTouchOutside() = true

    override fun getDialogHeight() = ViewGroup.LayoutParams.WRAP_CONTENT

    override fun getDialogWidth() = width

    // four fifths of the screen width
    private val width by lazy {
        // The division runs before the multiply, so a 1080-pixel screen gives 1080 / 5 = 216, then
        // 864, and any remainder from the division is dropped.
        ScreenUtils.getScreenWidth() / 5 * 4
    }

    @SuppressLint("SetTextI18n")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A recreated dialog does not know its page, so it closes.
        if (savedInstanceState != null) {
            dismiss()
            return
        }

        // Both values are read once, so the copy listener copies exactly the number shown in the
        // text view.
        val wxNumber = AppConfig.customerWechatNumber
        val qr = AppConfig.customerWechatQrCode

        requireView().findViewById<TextView>(R.id.dialog_customer_service_wx).text =
            "微信号：$wxNumber"

        // The QR image is requested only while a context is attached.
        context?.let {
            GlideApp.with(it)
                .load(qr)
                .into(requireView().findViewById<ImageView>(R.id.dialog_customer_service_qr))
        }

        requireView().findViewById<ImageView>(R.id.dialog_customer_service_x).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<TextView>(R.id.dialog_customer_service_wx_copy).setOnClickListener {
            AnalyticsEvents.trackCopyWechatTap(mPageName)
            val manager = context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            manager.setPrimaryClip(ClipData.newPlainText("sw_mzt", wxNumber)) //存放内容
            ToastUtils3.show("微信号已复制到剪切板")
            context?.let {
                H5Navigator.launchWeChat(it)
            }
            dismiss()
        }

        requireView().findViewById<LinearLayout>(R.id.dialog_customer_service_phone).setOnClickListener {
            val phone = AppConfig.customerTel
            callPhone(phone)
        }

        // Logged each time the dialog's activity is created, tagged with the page passed to the
        // constructor.
        AnalyticsEvents.trackCustomerServiceTap(mPageName)
    }

    @SuppressLint("CheckResult")
    private fun callPhone(phone: String) {
        // Logged before dialing, so the tap is counted even if the dial step does not complete.
        AnalyticsEvents.trackByTelephoneTap(mPageName)
        ActivityUtils.callPhone(requireActivity(), phone)
        dismiss()
    }
}
