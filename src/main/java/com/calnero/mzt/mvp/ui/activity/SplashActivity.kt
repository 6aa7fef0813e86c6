/*
 * The launcher screen. On the first start it asks for the privacy consent (PrivacyPolicyDialog):
 * refusing closes the app, agreeing lets MztApplication start its SDKs. Then it fetches the remote
 * config through SplashPresenter, registers the push device token when there is one, and opens the
 * main screen for a signed-in user, else one-tap login when the phone can do it, else the login
 * screen. When no config can be had (no network and nothing cached) it shows a retry text.
 */
package com.calnero.mzt.mvp.ui.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import app.callback.SplashContract
import app.date.NetworkInfo2
import app.date.ToastUtils3
import com.alibaba.android.arouter.facade.annotation.Route
import com.calnero.mzt.MztApplication
import com.calnero.mzt.R
import com.calnero.mzt.mvp.presenter.SplashPresenter
import com.calnero.mzt.mvp.ui.activity.onekeylogin.OneKeyLoginActivity
import com.calnero.mzt.mvp.ui.popup.PrivacyPolicyDialog
import com.taltevan.common.AppConfig
import com.taltevan.common.CommonActivity
import com.taltevan.push.manager.PushManager
import com.trello.rxlifecycle4.LifecycleTransformer

@Route(path = "/app/SplashActivity")
class SplashActivity : CommonActivity<SplashPresenter>(), SplashContract.View {

    override fun getLayoutId(): Int = R.layout.activity_splash

    override fun createPresenter(): SplashPresenter? = SplashPresenter(this)

    override fun <T> bindLifecycle(): LifecycleTransformer<T> = bindToLifecycle()

    override fun initView() {
        findViewById<TextView>(R.id.splash_retry).setOnClickListener {
            it.visibility = View.GONE
            mIPresenter?.getConfig()
        }
    }

    override fun initData() {
        if (MztApplication.isPrivacyAgreed()) {
            onPrivacyDone()
            return
        }
        val dialog = PrivacyPolicyDialog(object : PrivacyPolicyDialog.AgreeListener {
            override fun onAgreeResult(agrees: Boolean) {
                if (agrees) {
                    (application as? MztApplication)?.onPrivacyAgreed()
                    onPrivacyDone()
                } else {
                    finish()
                }
            }
        })
        dialog.isCancelable = false
        dialog.show(supportFragmentManager, "privacy_policy")
    }

    private fun onPrivacyDone() {
        mIPresenter?.getConfig()
        val deviceToken = PushManager.instance.deviceToken
        if (deviceToken.isNotEmpty()) {
            mIPresenter?.uploadDeviceToken(deviceToken)
        }
    }

    override fun onConfigResult(success: Boolean, proceed: Boolean) {
        if (!proceed) {
            ToastUtils3.show("网络异常，请检查网络后重试")
            findViewById<TextView>(R.id.splash_retry).visibility = View.VISIBLE
            return
        }
        val target = when {
            AppConfig.userValue != null -> MainActivity::class.java
            NetworkInfo2.OneKeyLoginHelper.isOneKeyAvailable(this)
                    && NetworkInfo2.OneKeyLoginHelper.isSimReady(this) -> OneKeyLoginActivity::class.java
            else -> LoginActivityNew::class.java
        }
        startActivity(Intent(this, target))
        finish()
    }

    // The splash screen never signs the user out: an app-out event only closes it.
    override fun onBackPressed() {
        finish()
    }
}
