/*
 * Supports the splash screen. It fetches remote config, saves it through AppConfig and tells the
 * view whether startup may continue, and it also registers the push device token. The repositories
 * exist only between onAttach and onDetach, so calls made outside that window do nothing. Requests
 * are tied to the view lifecycle, and their Disposables are registered with addDisposable.
 */
package com.calnero.mzt.mvp.presenter

import api.check.CommonRepository
import api.check.ConfigApi
import api.check.CourseRepository
import api.check.PushRepository
import app.callback.SplashContract
import basemodule.BasePresenter2
import com.taltevan.base.net.ApiException2
import com.taltevan.common.AppConfig
import com.taltevan.common.entity.ConfigBean
import http.rx.BaseHttpObserver
import io.reactivex.rxjava3.disposables.Disposable

class SplashPresenter(iView: SplashContract.View) :
    BasePresenter2<SplashContract.View>(iView), SplashContract.Presenter {

    private var configApi: ConfigApi? = null
    private var pushApi: CourseRepository? = null

    override fun onAttach() {
        configApi = CommonRepository()
        pushApi = PushRepository()
    }

    override fun onDetach() {
        configApi = null
        pushApi = null
    }

    override fun getConfig() {
        configApi?.getConfig()
            ?.compose(view?.bindLifecycle())?.subscribe(object : BaseHttpObserver<List<ConfigBean>>() {
                override fun onSuccess(list: List<ConfigBean>?) {
                    list?.let { AppConfig.saveConfigs(it) }
                    // Success is reported even when the list is null and nothing was saved.
                    view?.onConfigResult(true, true)
                }
                override fun onError(e: ApiException2) {
                    // A previously cached config still lets the app proceed
                    val cached = AppConfig.getCachedConfig()
                    // isNullOrBlank treats a null, empty or whitespace-only cache as absent, which
                    // leads to onConfigResult(false, false).
                    if (!cached.isNullOrBlank()) {
                        view?.onConfigResult(true, true)
                    } else {
                        view?.onConfigResult(false, false)
                    }
                }
                override fun onStart(d: Disposable) { addDisposable(d) }
            })
    }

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
