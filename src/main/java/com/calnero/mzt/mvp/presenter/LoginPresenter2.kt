/*
 * Runs the login screen. It checks phone and password input, runs WeChat, password and SMS-code
 * logins, requests SMS codes, fetches app config and registers the push device token. The remote
 * sources exist only between onAttach and onDetach, so the safe calls skip any request made
 * outside that window. Each request is composed with the view's lifecycle binding, and its onStart
 * hands the Disposable to addDisposable. Results go back through LoginContract.View callbacks, and
 * any successful login that returns a uid also binds the push alias.
 */
package com.calnero.mzt.mvp.presenter

import api.check.ChannelRemoteSource
import api.check.ChannelRemoteSourceImpl
import api.check.CommonRepository
import api.check.ConfigApi
import api.check.CourseRepository
import api.check.PushRepository
import app.callback.LoginContract
import app.date.ToastUtils3
import basemodule.BasePresenter2
import com.taltevan.base.net.ApiException2
import com.taltevan.common.AppConfig
import com.taltevan.common.entity.ConfigBean
import com.taltevan.common.entity.UserBean
import com.taltevan.push.manager.PushManager
import com.umeng.analytics.MobclickAgent
import http.rx.BaseHttpObserver
import io.reactivex.rxjava3.disposables.Disposable
import org.json.JSONException

class LoginPresenter2(iView: LoginContract.View) :
    BasePresenter2<LoginContract.View>(iView), LoginContract.Presenter {

    /**
     * Set in onAttach and nulled in onDetach; while it is null, every login and SMS request is
     * silently skipped by the ?. chain.
     */
    private var userApi: ChannelRemoteSource? = null
    private var configApi: ConfigApi? = null
    /**
     * Declared as CourseRepository but assigned a PushRepository; registerPush is the only call
     * made on it.
     */
    private var pushApi: CourseRepository? = null

    override fun onAttach() {
        userApi = ChannelRemoteSourceImpl()
        configApi = CommonRepository()
        pushApi = PushRepository()
    }

    override fun onDetach() {
        userApi = null
        configApi = null
        pushApi = null
    }

    /**
     * Returns false after a toast for null or empty input, or for anything that is not 11
     * characters starting with "1". For example, "13912345678" passes, while "23912345678" and
     * "1391234567" fail. sendSmsCode relies on this check to stop before any request is made.
     */
    fun checkPhone(num: String?): Boolean {
        if (num.isNullOrEmpty()) {
            ToastUtils3.show("请输入手机号")
            return false
        }
        if (!num.startsWith("1") || num.length != 11) {
            ToastUtils3.show("请检查手机号")
            return false
        }
        return true
    }

    /**
     * Rejects null, empty or too-short input with a toast: "12345" fails and "123456" passes.
     */
    fun checkPassword(password: String?): Boolean {
        if (password.isNullOrEmpty()) {
            ToastUtils3.show("请输入密码")
            return false
        }
        if (password.length < 6) {
            ToastUtils3.show("请输入正确密码")
            return false
        }
        return true
    }

    /**
     * Registers the given id as the push alias under the fixed alias type "mzt-app"; each login
     * calls it only when the returned bean has a non-null uid.
     */
    fun bindPushAlias(aliasId: String) {
        PushManager.instance.let {
            it.changeAlias(aliasId, "mzt-app")
        }
    }

    // ============ 微信登录 ============
    override fun loginWithWechat(
        city: String?, country: String?, headimgurl: String?,
        nickname: String?, province: String?, sex: Int, unionid: String
    ) {
        userApi?.wxLogout(city, country, headimgurl, nickname, province, sex, unionid)
            ?.compose(view?.bindLifecycle())?.subscribe(object : BaseHttpObserver<UserBean>(true) {
                override fun onSuccess(bean: UserBean?) {
                    // The caller's unionid is written onto the returned bean before the view sees
                    // it, so a non-null bean handed to onWxLoginResult always carries it.
                    bean?.unionid = unionid
                    view?.onWxLoginResult(bean)
                    bean?.uid?.let { bindPushAlias(it) }
                }
                // A failure reaches the view as a null bean, the same as a success that returned
                // no body.
                override fun onError(e: ApiException2) { view?.onWxLoginResult(null) }
                override fun onStart(d: Disposable) { addDisposable(d) }
            })
    }

    // ============ 密码登录 ============
    override fun loginWithPassword(mobile: String, password: String) {
        userApi?.passwordLogin(mobile, password)
            ?.compose(view?.bindLifecycle())?.subscribe(object : BaseHttpObserver<UserBean>(true) {
                override fun onSuccess(bean: UserBean?) {
                    // The view is notified first; alias binding and MobclickAgent.onProfileSignIn
                    // run only when the bean has a uid. Of the three logins, only this one records
                    // the analytics sign-in.
                    view?.onPasswordLoginResult(true, bean)
                    bean?.uid?.let {
                        bindPushAlias(it)
                        MobclickAgent.onProfileSignIn(it)
                    }
                }
                override fun onError(e: ApiException2) { view?.onPasswordLoginResult(false, null) }
                override fun onStart(d: Disposable) { addDisposable(d) }
            })
    }

    // ============ 验证码登录 ============
    @Throws(JSONException::class)
    override fun loginWithCode(code: String) {
        userApi?.oneKeyLogin(code)
            ?.compose(view?.bindLifecycle())?.subscribe(object : BaseHttpObserver<UserBean>(true) {
                override fun onSuccess(bean: UserBean?) {
                    view?.onCodeLoginResult(true, bean)
                    bean?.uid?.let { bindPushAlias(it) }
                }
                override fun onError(e: ApiException2) { view?.onCodeLoginResult(false, null) }
                override fun onStart(d: Disposable) { addDisposable(d) }
            })
    }

    // ============ 短信验证码登录 ============
    fun loginWithCode(mobile: String, verifyCode: String) {
        userApi?.login(mobile, verifyCode)
            ?.compose(view?.bindLifecycle())?.subscribe(object : BaseHttpObserver<UserBean>(true) {
                override fun onSuccess(bean: UserBean?) {
                    view?.onCodeLoginResult(true, bean)
                    bean?.uid?.let { bindPushAlias(it) }
                }
                override fun onError(e: ApiException2) { view?.onCodeLoginResult(false, null) }
                override fun onStart(d: Disposable) { addDisposable(d) }
            })
    }

    // ============ 微信用户绑定手机号 ============
    fun bindWxUser(mobile: String, unionId: String, verifyCode: String) {
        userApi?.bindWxUser(mobile, unionId, verifyCode)
            ?.compose(view?.bindLifecycle())?.subscribe(object : BaseHttpObserver<UserBean>(true) {
                override fun onSuccess(bean: UserBean?) {
                    view?.onWxLoginResult(bean)
                    bean?.uid?.let { bindPushAlias(it) }
                }
                override fun onError(e: ApiException2) { view?.onWxLoginResult(null) }
                override fun onStart(d: Disposable) { addDisposable(d) }
            })
    }

    // ============ 发送验证码 ============
    override fun sendSmsCode(phone: String, mustCode: Boolean) {
        // An invalid phone stops here with only a toast, so onSmsCodeSent is not called at all.
        if (!checkPhone(phone)) return
        // When no code is required, success is reported immediately without contacting the server.
        if (!mustCode) {
            view?.onSmsCodeSent(true)
            return
        }
        userApi?.sendVerifyCode(phone)
            ?.compose(view?.bindLifecycle())?.subscribe(object : BaseHttpObserver<Any>(true) {
                override fun onSuccess(o: Any?) { view?.onSmsCodeSent(true) }
                override fun onError(e: ApiException2) { view?.onSmsCodeSent(false) }
                override fun onStart(d: Disposable) { addDisposable(d) }
            })
    }

    // ============ 获取配置 ============
    override fun getConfig() {
        // A non-null list is saved into AppConfig. Errors are swallowed and the view is never
        // notified, unlike SplashPresenter.getConfig.
        configApi?.getConfig()
            ?.compose(view?.bindLifecycle())?.subscribe(object : BaseHttpObserver<List<ConfigBean>>() {
                override fun onSuccess(list: List<ConfigBean>?) { list?.let { AppConfig.saveConfigs(it) } }
                override fun onError(e: ApiException2) {}
                override fun onStart(d: Disposable) { addDisposable(d) }
            })
    }

    // ============ 上传 DeviceToken ============
    override fun uploadDeviceToken(deviceToken: String) {
        // Both outcomes are ignored; only the Disposable is tracked.
        pushApi?.registerPush(deviceToken)
            ?.compose(view?.bindLifecycle())?.subscribe(object : BaseHttpObserver<Any>(false) {
                override fun onSuccess(o: Any?) {}
                override fun onError(e: ApiException2) {}
                override fun onStart(d: Disposable) { addDisposable(d) }
            })
    }
}
