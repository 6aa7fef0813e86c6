/*
 * The login screen (route /app/Login): phone number with password or with an SMS code (the mode
 * switch), the privacy agreement check and the WeChat entry. Input is checked by LoginPresenter2
 * (11-digit number starting with 1, password of 6 or more characters); the agreement must be
 * ticked first. A successful login (the user is stored by the remote source) opens the main
 * screen. WeChat login hands the request to the installed WeChat app, whose answer comes back
 * through the WeChat entry screen; without WeChat it only says so. A WeChat user with no phone
 * bound yet binds one here: the code mode then sends phone, code and unionid to bindWxUser.
 */
package com.calnero.mzt.mvp.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import app.callback.LoginContract
import app.date.ClickThrottle
import app.date.ToastUtils3
import com.alibaba.android.arouter.facade.annotation.Route
import com.calnero.mzt.R
import com.calnero.mzt.mvp.presenter.LoginPresenter2
import com.taltevan.common.AppConfig
import com.taltevan.common.CommonActivity
import com.taltevan.common.H5Navigator
import com.taltevan.common.widgets.CountButton
import com.taltevan.common.entity.UserBean
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.trello.rxlifecycle4.LifecycleTransformer

@Route(path = "/app/Login")
class LoginActivityNew : CommonActivity<LoginPresenter2>(), LoginContract.View {

    /** True while the screen logs in with an SMS code instead of the password. */
    private var codeMode = false
    /** The WeChat user waiting for a phone to be bound, else null. */
    private var bindUnionId: String? = null

    override fun getLayoutId(): Int = R.layout.activity_login_new

    override fun createPresenter(): LoginPresenter2? = LoginPresenter2(this)

    override fun <T> bindLifecycle(): LifecycleTransformer<T> = bindToLifecycle()

    override fun initView() {
        findViewById<TextView>(R.id.login_btn).setOnClickListener { onLoginClick() }
        findViewById<TextView>(R.id.login_mode).setOnClickListener { setCodeMode(!codeMode) }
        findViewById<CountButton>(R.id.login_send_code).setOnClickListener {
            mIPresenter?.sendSmsCode(findViewById<EditText>(R.id.login_phone).text.toString().trim(), true)
        }
        findViewById<TextView>(R.id.login_wechat).setOnClickListener {
            if (ClickThrottle.isFastClick()) return@setOnClickListener
            if (!checkAgreement()) return@setOnClickListener
            startWechatLogin(this)
        }
        findViewById<TextView>(R.id.login_permit).setOnClickListener { H5Navigator.openPermit() }
        findViewById<TextView>(R.id.login_privacy).setOnClickListener { H5Navigator.openPrivacy() }
    }

    override fun initData() {
        mIPresenter?.getConfig()
    }

    private fun setCodeMode(code: Boolean) {
        codeMode = code
        findViewById<TextView>(R.id.login_title).text = if (code) "验证码登录" else "密码登录"
        findViewById<TextView>(R.id.login_mode).text = if (code) "密码登录" else "验证码登录"
        findViewById<View>(R.id.login_password).visibility = if (code) View.GONE else View.VISIBLE
        findViewById<View>(R.id.login_code_row).visibility = if (code) View.VISIBLE else View.GONE
    }

    private fun checkAgreement(): Boolean {
        if (!findViewById<CheckBox>(R.id.login_agree).isChecked) {
            ToastUtils3.show("请先阅读并同意注册协议和隐私协议")
            return false
        }
        return true
    }

    private fun onLoginClick() {
        if (ClickThrottle.isFastClick()) return
        val phone = findViewById<EditText>(R.id.login_phone).text.toString().trim()
        val password = findViewById<EditText>(R.id.login_password).text.toString()
        val code = findViewById<EditText>(R.id.login_code).text.toString().trim()
        val presenter = mIPresenter ?: return
        if (!presenter.checkPhone(phone) || (!codeMode && !presenter.checkPassword(password))) return
        if (!checkAgreement()) return
        val unionId = bindUnionId
        when {
            !codeMode -> presenter.loginWithPassword(phone, password)
            unionId != null -> presenter.bindWxUser(phone, unionId, code)
            else -> presenter.loginWithCode(phone, code)
        }
    }

    private fun onLoggedIn(bean: UserBean?) {
        if (bean == null) return
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    override fun onWxLoginResult(bean: UserBean?) {
        when {
            bean == null -> ToastUtils3.show("微信登录失败")
            bean.isBindPhone -> onLoggedIn(bean)
            else -> {
                bindUnionId = bean.unionid
                setCodeMode(true)
                ToastUtils3.show("请绑定手机号")
            }
        }
    }

    override fun onPasswordLoginResult(success: Boolean, bean: UserBean?) {
        if (success) onLoggedIn(bean)
    }

    override fun onCodeLoginResult(success: Boolean, bean: UserBean?) {
        if (success) onLoggedIn(bean)
    }

    override fun onSmsCodeSent(success: Boolean) {
        ToastUtils3.show(if (success) "验证码已发送" else "验证码发送失败")
        if (success) findViewById<CountButton>(R.id.login_send_code).startCountDown()
    }

    companion object {
        /**
         * Asks the installed WeChat app for a login (scope snsapi_userinfo); its answer reaches the
         * WeChat entry screen. Returns false, with a toast, when WeChat is not installed.
         */
        fun startWechatLogin(activity: Activity): Boolean {
            val api = WXAPIFactory.createWXAPI(activity, AppConfig.wxAppIdValue, true)
            if (!api.isWXAppInstalled) {
                ToastUtils3.show("请先安装微信")
                return false
            }
            api.registerApp(AppConfig.wxAppIdValue)
            val req = SendAuth.Req()
            req.scope = "snsapi_userinfo"
            req.state = "mzt_login"
            return api.sendReq(req)
        }
    }
}
