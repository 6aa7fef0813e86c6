/*
 * Collects a doctor name and a clinic name and submits them, together with the sign code from the
 * launching intent, through MeetingPresenter.submitMeeting. Both text fields share one watcher
 * that enables the commit button only while both fields are non-empty. When the sign-in succeeds,
 * onMeetingSubmitted shows a toast and closes the screen.
 */
package com.calnero.mzt.mvp.ui.activity

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher

import app.callback.MeetingContract
import app.date.ClickThrottle
import app.date.ToastUtils2
import com.alibaba.android.arouter.facade.annotation.Route
import com.taltevan.common.AppConfig
import com.taltevan.common.CommonActivity
import com.calnero.mzt.R
import com.calnero.mzt.mvp.presenter.MeetingPresenter
import com.trello.rxlifecycle4.LifecycleTransformer
import kotlinx.android.synthetic.main.activity_scan_code_sign_qr.*

@Route(path = "/app/qrcode_scan")
class ScanCodeSignQrActivity : CommonActivity<MeetingPresenter>(), MeetingContract.MeetingIView {
    private var signCode: String = ""

    var onListeningChange: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            updateSubmitState()
        }

        override fun afterTextChanged(editable: Editable) {
            updateSubmitState()
        }
    }

    // Runs from both onTextChanged and afterTextChanged, so the button follows every edit; it
    // checks the untrimmed text, so a field holding only spaces still enables the button.
    private fun updateSubmitState() {
        val doctor = act_scan_sign_docotor_name.text.toString()
        val clinic = act_scan_sign_clinic_name.text.toString()
        if (!TextUtils.isEmpty(doctor) && !TextUtils.isEmpty(clinic)) {
            act_scan_sign_commit.isEnabled = true
        } else {
            act_scan_sign_commit.isEnabled = false
        }
    }

    override fun initView() {
        act_scan_sign_commit.setOnClickListener {
            if (ClickThrottle.getLastClickTime()) return@setOnClickListener
            val doctor: String = act_scan_sign_docotor_name.text.toString().trim()
            val clinic: String = act_scan_sign_clinic_name.text.toString().trim()

            // Checked again after trimming because a spaces-only field can enable the button; in
            // that case only the toast is shown and nothing is sent.
            if (doctor.isNotEmpty() && clinic.isNotEmpty()) { // 医生和医院不能为空
                presenter?.submitMeeting(signCode, clinic, doctor, AppConfig.userMobile)
            } else {
                ToastUtils2.showMessage("填写信息后再提交~")
            }
        }
        act_scan_sign_docotor_name.addTextChangedListener(onListeningChange)
        act_scan_sign_clinic_name.addTextChangedListener(onListeningChange)
    }

    override fun initData() {
        // String?.toString() turns a missing extra into the text "null" instead of null, so
        // signCode is never null.
        signCode = intent.getStringExtra("signCode").toString()
    }

    override fun initStatusBar() = setStatusBarColor(R.color.transparent, true)

    override fun getLayoutId() = R.layout.activity_scan_code_sign_qr

    override fun createPresenter(): MeetingPresenter {
        return MeetingPresenter(this)
    }

    override fun <T> bindLifecycle(): LifecycleTransformer<T> {
        return bindToLifecycle()
    }

    // A failed sign-in returns without any message and leaves the form open for another try.
    override fun onMeetingSubmitted(isSuccess: Boolean) {
        if (!isSuccess) return
        ToastUtils2.showMessage("签到成功")
        finish()
    }

    override fun onCustomSetup() {

    }

}
