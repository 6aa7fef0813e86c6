/*
 * Sends a new user name to the server through a ChannelRemoteSourceImpl that exists only between
 * onAttach and onDetach, and reports the outcome to the view as a single boolean. The request is
 * bound to the view's lifecycle, and its subscription is handed to addDisposable when it starts.
 */
package com.taltevan.working.mvp.presenter

import basemodule.BasePresenter2
import api.check.ChannelRemoteSource
import api.check.ChannelRemoteSourceImpl
import com.taltevan.base.net.ApiException2
import mvp.contract.UserCallbacks
import http.rx.BaseHttpObserver
import io.reactivex.rxjava3.disposables.Disposable

class UserNamePresenter constructor(iView: UserCallbacks.UserResultCallback) :
    BasePresenter2<UserCallbacks.UserResultCallback>(iView), UserCallbacks.UserNameCallback {

    private var model: ChannelRemoteSource? = null

    override fun onAttach() {
        model = ChannelRemoteSourceImpl()
    }

    override fun onDetach() {
        model = null
    }

    /**
     * userName is passed on as given, with no check, and the server's response body is ignored.
     */
    override fun updateUserName(userName: String) {
        model?.updateUserName(userName)
            ?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<Any>() {
                override fun onError(e: ApiException2) {
                    view?.onResult(false)
                }

                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }

                override fun onSuccess(result: Any?) {
                    view?.onResult(true)
                }
            })
    }

}
