/*
 * One-tap login with the phone's own number. It sets up the operator's login page (through
 * OneKeyLoginBase/OneKeyLoginPresenter), checks that the network can do one-tap login and asks
 * for the login token; the token is exchanged for the user through LoginPresenter2.loginWithCode.
 * When the service is not available, fails, or the user picks "other phone number", it opens the
 * regular login screen instead. The WeChat entry of the page needs the privacy box ticked.
 */
package com.calnero.mzt.mvp.ui.activity.onekeylogin

import android.content.Intent
import app.callback.LoginContract
import app.date.ToastUtils3
import com.calnero.mzt.R
import com.calnero.mzt.mvp.presenter.LoginPresenter2
import com.calnero.mzt.mvp.ui.activity.LoginActivityNew
import com.calnero.mzt.mvp.ui.activity.MainActivity
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.mobile.auth.gatewayauth.TokenResultListener
import com.taltevan.common.CommonActivity
import com.taltevan.common.entity.UserBean
import com.trello.rxlifecycle4.LifecycleTransformer
import org.json.JSONObject

class OneKeyLoginActivity : CommonActivity<LoginPresenter2>(), LoginContract.View {

    private var authHelper: PhoneNumberAuthHelper? = null
    private var loginUi: OneKeyLoginBase? = null
    private var fallbackOpened = false

    override fun getLayoutId(): Int = R.layout.activity_one_key_login_host

    override fun createPresenter(): LoginPresenter2? = LoginPresenter2(this)

    override fun <T> bindLifecycle(): LifecycleTransformer<T> = bindToLifecycle()

    override fun initView() {
    }

    override fun initData() {
        val helper = PhoneNumberAuthHelper.getInstance(applicationContext, tokenListener)
        helper.setAuthListener(tokenListener)
        helper.setAuthSDKInfo(AUTH_SDK_INFO)
        authHelper = helper
        loginUi = OneKeyLoginBase.create(this, helper) { isChecked ->
            if (!isChecked) {
                ToastUtils3.show("请先阅读并同意注册协议和隐私协议")
            } else {
                LoginActivityNew.startWechatLogin(this)
            }
        }.also { it.configure() }
        helper.checkEnvAvailable(PhoneNumberAuthHelper.SERVICE_TYPE_LOGIN)
    }

    private val tokenListener = object : TokenResultListener {
        override fun onTokenSuccess(ret: String) {
            val json = parse(ret)
            when (json.optString("code")) {
                CODE_ENV_OK -> authHelper?.getLoginToken(this@OneKeyLoginActivity, TOKEN_TIMEOUT_MS)
                CODE_TOKEN_OK -> {
                    val token = json.optString("token")
                    authHelper?.quitLoginPage()
                    if (token.isEmpty()) openRegularLogin() else mIPresenter?.loginWithCode(token)
                }
            }
        }

        override fun onTokenFailed(ret: String) {
            // "700001": the user asked for another phone number; every other code is a failure.
            if (parse(ret).optString("code") != CODE_SWITCH_ACCOUNT) {
                ToastUtils3.show("一键登录不可用，请使用其他方式登录")
            }
            authHelper?.quitLoginPage()
            openRegularLogin()
        }
    }

    private fun parse(ret: String?): JSONObject =
        try {
            JSONObject(ret ?: "")
        } catch (e: Exception) {
            JSONObject()
        }

    private fun openRegularLogin() {
        if (fallbackOpened || isFinishing) return
        fallbackOpened = true
        startActivity(Intent(this, LoginActivityNew::class.java))
        finish()
    }

    private fun onLoggedIn(bean: UserBean?) {
        if (bean == null) {
            openRegularLogin()
            return
        }
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    override fun onWxLoginResult(bean: UserBean?) {
        onLoggedIn(bean)
    }

    override fun onPasswordLoginResult(success: Boolean, bean: UserBean?) {
        onLoggedIn(bean)
    }

    override fun onCodeLoginResult(success: Boolean, bean: UserBean?) {
        onLoggedIn(if (success) bean else null)
    }

    override fun onSmsCodeSent(success: Boolean) {
    }

    override fun onDestroy() {
        loginUi?.release()
        loginUi = null
        authHelper = null
        super.onDestroy()
    }

    companion object {
        /** The one-tap login SDK key of the app: a placeholder. */
        private const val AUTH_SDK_INFO = "YOUR_AUTH_SDK_INFO"
        private const val TOKEN_TIMEOUT_MS = 5000
        private const val CODE_ENV_OK = "600024"
        private const val CODE_TOKEN_OK = "600000"
        private const val CODE_SWITCH_ACCOUNT = "700001"
    }
}
