/*
 * Shows a centred consent dialog whose body text holds two tappable document titles, and whose
 * cancel and agree buttons report the choice to an optional AgreeListener before dismissing. Views
 * are looked up and wired in onActivityCreated, after the base dialog has inflated the layout.
 * Title taps go through PolicySpan, which opens one of two H5Navigator pages. Every click path is
 * first gated by ClickThrottle.
 */
package com.calnero.mzt.mvp.ui.popup

import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.date.ClickThrottle
import app.date.ScreenUtils
import com.taltevan.common.H5Navigator
import com.taltevan.common.dialog.BaseCentreDialog
import com.calnero.mzt.R

class PrivacyPolicyDialog() : BaseCentreDialog() {

    /**
     * Secondary constructor for callers that want the result; the no-arg primary constructor
     * leaves listener null, so the buttons then just dismiss.
     */
    constructor(listener: AgreeListener) : this() {
        this.listener = listener
    }

    private var listener: AgreeListener? = null

    /**
     * Four fifths of the screen width, computed lazily on first use; the integer division runs
     * first, e.g. 1082 / 5 = 216, then times 4 = 864.
     */
    private val width by lazy { ScreenUtils.getScreenWidth() / 5 * 4 }

    private val heightLimit by lazy { ScreenUtils.getScreenHeight() / 8 * 5 }

    override fun getLayoutId() = R.layout.dialog_privacy_policy_layout

    override fun getHeightMode() = ViewGroup.LayoutParams.WRAP_CONTENT

    override fun getWindowWidth() = width

    override fun isFullscreen() = false

    override fun onInitData() {
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (view?.findViewById<View>(R.id.dialog_privacy_policy_cancel) as TextView).setOnClickListener {
            // When ClickThrottle reports true the tap is ignored, so a rapid double tap cannot
            // report or dismiss twice.
            if (ClickThrottle.getLastClickTime()) {
                return@setOnClickListener
            }
            listener?.onAgreeResult(false)
            dismissAllowingStateLoss()
        }

        (view?.findViewById<View>(R.id.dialog_privacy_policy_done) as TextView).setOnClickListener {
            if (ClickThrottle.getLastClickTime()) {
                return@setOnClickListener
            }
            listener?.onAgreeResult(true)
            dismissAllowingStateLoss()
        }

        val content =
            "此隐私政策旨在帮助您了解我会收集哪些数据,为什么收集这些数据,会利用这些数据做些什么及如何保护这些数据。本政策与您使用我们的服务关系密切,我们建议那您仔细阅读并理解《门诊通隐私服务政策》、《门诊通注册协议》全部内容,做出您认为适当的选择。如果您同意,请点击“同意”开始使用门诊通,我们会尽全力保护您的个人信息安全。"
        val spannableString = SpannableString(content)
        val privacyText = "《门诊通隐私服务政策》"
        val allowText = "《门诊通注册协议》"
        // Both titles must stay exact substrings of content: indexOf gives each span's start
        // offset, and the end is that start plus the title length.
        val privacyIndex = content.indexOf(privacyText)
        val allowIndex = content.indexOf(allowText)
        // Tag 1 marks the first title; PolicySpan sends any value other than 2 to the privacy
        // page.
        spannableString.setSpan(
            PolicySpan(1),
            privacyIndex,
            privacyIndex + privacyText.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            PolicySpan(2),
            allowIndex,
            allowIndex + allowText.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )

        (view?.findViewById<View>(R.id.dialog_privacy_policy_content) as TextView).movementMethod = LinkMovementMethod.getInstance()
        (view?.findViewById<View>(R.id.dialog_privacy_policy_content) as TextView).text = spannableString
    }

    /** Clickable link in the policy text: type 2 opens the registration agreement, any other the privacy policy. */
    inner class PolicySpan(val type: Int) : ClickableSpan() {

        override fun onClick(widget: View) {
            if (ClickThrottle.getLastClickTime()) {
                return
            }
            if (type == 2) {
                H5Navigator.openPermit()
            } else {
                H5Navigator.openPrivacy()
            }
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.color = Color.parseColor("#657AAB")
        }
    }

    interface AgreeListener {
        fun onAgreeResult(agrees: Boolean)
    }
}
