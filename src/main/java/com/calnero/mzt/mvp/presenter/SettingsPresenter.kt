/*
 * Runs the settings screen's account action: signing out (user/logout.do). The remote source
 * exists only between onAttach and onDetach; the outcome goes to SettingsListener.onLogout.
 */
package com.calnero.mzt.mvp.presenter

import api.check.ChannelRemoteSource
import api.check.ChannelRemoteSourceImpl
import basemodule.BasePresenter2
import com.taltevan.base.net.ApiException2
import http.rx.BaseHttpObserver
import io.reactivex.rxjava3.disposables.Disposable
import mvp.contract.SettingsCallbacks

class SettingsPresenter(iView: SettingsCallbacks.SettingsListener) :
    BasePresenter2<SettingsCallbacks.SettingsListener>(iView), SettingsCallbacks.SettingsActionListener {

    private var userApi: ChannelRemoteSource? = null

    override fun onAttach() {
        userApi = ChannelRemoteSourceImpl()
    }

    override fun onDetach() {
        userApi = null
    }

    override fun logout() {
        // If this runs after onDetach, userApi is null, no request is made and onLogout is never
        // called.
        userApi?.logout()
            ?.compose(view?.bindLifecycle())?.subscribe(object : BaseHttpObserver<Any>(true) {
                // Any successful reply counts as signed out; the reply body is not looked at.
                override fun onSuccess(t: Any?) { view?.onLogout(true) }
                override fun onError(e: ApiException2) { view?.onLogout(false) }
                // Registering the Disposable lets the presenter dispose the request together with
                // its other requests.
                override fun onStart(d: Disposable) { addDisposable(d) }
            })
    }
}
