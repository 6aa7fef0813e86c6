/*
 * Lets the signed-in user set a new password using an SMS code. The screen shows the masked
 * account, getVerifyCode asks LoginPresenter to send a code, and the presenter reports back
 * through onSendCodeResult and onPasswordChanged. Every edit in any of the three inputs re-runs
 * refreshConfirmButton, which only swaps the confirm button's background. A click always reaches
 * submitPasswordChange, which checks the fields again before passing the account, code and new
 * password to the presenter.
 */
package com.calnero.mzt.mvp.ui.activity

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import contract.LoginContract
import app.date.StringUtils
import app.date.ToastUtils3
import com.taltevan.common.AppConfig
import com.taltevan.common.CommonActivity
import com.taltevan.common.widgets.CountButton
import com.taltevan.common.widgets.TitleTextBarView
import com.calnero.mzt.R
import com.calnero.mzt.mvp.presenter.LoginPresenter
import com.trello.rxlifecycle4.LifecycleTransformer
import kotlinx.android.synthetic.main.activity_change_pass_word.*

class ChangePassWordActivity : CommonActivity<LoginPresenter>(), LoginContract.View {

    // Set by refreshConfirmButton, and true only while all three trimmed inputs are non-empty.
    var confirmEnable = false

    override fun initView() {

        etCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                refreshConfirmButton()
            }
        })
        et_new_pwd.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                refreshConfirmButton()
            }
        })
        et_new_pwd_confirm.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                refreshConfirmButton()
            }
        })

        act_change_pwd_title_bar.setOnTitleTextBarViewCallBack(object : TitleTextBarView.TitleBarCallback {
            override fun onBackClick() {
                finish()
            }

        })
        // The account goes through StringUtils.maskPhone before it is shown.
        act_change_pwd_account.setText(StringUtils.maskPhone(AppConfig.userMobile))

        act_change_pwd_confirm_btn.setOnClickListener {
            submitPasswordChange()
        }
    }

    override fun createPresenter(): LoginPresenter {
        return LoginPresenter(this)
    }

    override fun initData() {

    }

    // Takes a View so it can be bound as a click handler; the argument is ignored and the code
    // always goes to the stored account.
    fun getVerifyCode(v: View?) {
        presenter?.sendSmsCode(AppConfig.userMobile)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_change_pass_word
    }

    override fun onCustomSetup() {
    }

    // On failure nothing is shown and the countdown does not start; on success a toast appears and
    // btnSendCode counts down.
    override fun onSmsCodeSent(success: Boolean) {
        if (!success) return
        ToastUtils3.show("验证码已下发到您手机")
        btnSendCode.startCountDown()
    }

    // On failure the screen stays open; on success the screen closes after the toast.
    override fun onPasswordChanged(success: Boolean) {
        if (!success) return
        ToastUtils3.show("修改密码成功")
        finish()
    }

    override fun <T> bindLifecycle(): LifecycleTransformer<T> {
        return bindToLifecycle()
    }

    // Whitespace-only input counts as empty, so "  " trims to "" and the button keeps the
    // not-enabled background.
    private fun refreshConfirmButton() {
        confirmEnable = !etCode.text.trim().isNullOrEmpty() &&
            !et_new_pwd.text.trim().isNullOrEmpty() &&
            !et_new_pwd_confirm.text.trim().isNullOrEmpty()
        if (confirmEnable)
            act_change_pwd_confirm_btn.setBackgroundResource(R.drawable.common_shape_button_bg)
        else
            act_change_pwd_confirm_btn.setBackgroundResource(R.drawable.common_shape_button_not_bg)
    }

    // Checks stop at the first failure, each with its own toast. The trimmed code must be exactly
    // 4 characters and the new password 6 to 20. The confirmation must then match exactly, so
    // "123456" against "123457" stops at the mismatch.
    private fun submitPasswordChange() {
        val code = etCode.text.toString().trim()
        val newPwd = et_new_pwd.text.toString().trim()
        val confirmPwd = et_new_pwd_confirm.text.toString().trim()

        when {
            TextUtils.isEmpty(code) -> {
                ToastUtils3.show("请输入验证码")
                return
            }
            code.length > 4 || code.length < 4 -> {
                ToastUtils3.show("请输入正确验证码")
                return
            }
        }
        when {
            TextUtils.isEmpty(newPwd) -> {
                ToastUtils3.show("请输入密码")
                return
            }
            newPwd.length > 20 || newPwd.length < 6 -> {
                ToastUtils3.show("请输入正确密码")
                return
            }
        }

        if (!TextUtils.equals(newPwd, confirmPwd)) {
            ToastUtils3.show("两次密码不一致")
            return
        }

        // The password is read again from the field and trimmed, which gives the same value as
        // newPwd.
        presenter?.changePassword(
            AppConfig.userMobile,
            code,
            et_new_pwd.text.toString().trim()
        )
    }
}
