/*
 * A see-through screen holding the phone binding dialog (route /act/bind_dialog, no extras),
 * opened when an action needs a bound phone number (ClinicDialogHelper.checkPhoneBound).
 * PhoneLoginPresenter sends the SMS code for the number typed (user/sendVerifyCode) and binds the
 * number with that code (user/bindTrainDoctor); the bound doctor is then shown in
 * TrainDoctorBindDialog, and closing it closes this screen. The close button or a tap outside the
 * card closes it at once.
 */
package com.calnero.mzt.mvp.ui.activity

import android.widget.EditText
import android.widget.TextView
import app.callback.PhoneLoginContract
import app.date.ClickThrottle
import app.date.ToastUtils3
import com.alibaba.android.arouter.facade.annotation.Route
import com.calnero.mzt.R
import com.calnero.mzt.mvp.presenter.PhoneLoginPresenter
import com.taltevan.common.CommonActivity
import com.taltevan.common.dialog.TrainDoctorBindDialog
import com.taltevan.common.entity.TrainDoctorEntity
import com.taltevan.common.widgets.CountButton
import com.trello.rxlifecycle4.LifecycleTransformer

/**
 * 绑定手机号弹窗
 */
@Route(path = "/act/bind_dialog")
class TransparentDialogActivity : CommonActivity<PhoneLoginPresenter>(), PhoneLoginContract.View {

    override fun getLayoutId(): Int = R.layout.activity_transparent_dialog

    override fun createPresenter(): PhoneLoginPresenter? = PhoneLoginPresenter(this)

    override fun <T> bindLifecycle(): LifecycleTransformer<T> = bindToLifecycle()

    override fun initStatusBar() = setStatusBarColor(R.color.transparent)

    override fun initView() {
        findViewById<android.view.View>(R.id.act_bind_dialog_root).setOnClickListener { finish() }
        // Taps on the card itself stay on the card.
        findViewById<android.view.View>(R.id.act_bind_dialog_card).setOnClickListener { }
        findViewById<android.view.View>(R.id.act_bind_dialog_close).setOnClickListener { finish() }
        findViewById<CountButton>(R.id.act_bind_dialog_send_code).setOnClickListener {
            if (ClickThrottle.getLastClickTime()) return@setOnClickListener
            presenter?.sendVerifyCode(phone())
        }
        findViewById<TextView>(R.id.act_bind_dialog_submit).setOnClickListener {
            if (ClickThrottle.getLastClickTime()) return@setOnClickListener
            val code = findViewById<EditText>(R.id.act_bind_dialog_code).text.toString().trim()
            if (code.isEmpty()) {
                ToastUtils3.show("请输入验证码")
                return@setOnClickListener
            }
            // A failed binding only shows the server's message, so no loading is shown here.
            presenter?.loginWithCode(phone(), code)
        }
    }

    override fun initData() {
    }

    private fun phone(): String = findViewById<EditText>(R.id.act_bind_dialog_phone).text.toString().trim()

    override fun onLoginStatus(loggedIn: Boolean) {
        // A session that has ended leaves nothing to bind.
        if (!loggedIn) finish()
    }

    override fun onVerifyCodeSent(success: Boolean, message: String) {
        if (!success) return
        ToastUtils3.show(message)
        findViewById<CountButton>(R.id.act_bind_dialog_send_code).startCountDown()
    }

    override fun onLoginResult(success: Boolean, doctor: TrainDoctorEntity?) {
        if (!success) return
        TrainDoctorBindDialog.newInstance(
            "绑定成功\n${doctor?.name.orEmpty()} ${doctor?.mobile ?: phone()}".trim(),
            object : TrainDoctorBindDialog.DialogListener {
                override fun onDone() {}

                override fun onDismiss() {
                    finish()
                }
            }
        ).show(supportFragmentManager, "bind_doctor")
    }
}
