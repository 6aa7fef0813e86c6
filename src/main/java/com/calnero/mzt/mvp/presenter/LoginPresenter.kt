/*
 * Sends the code-checked password change and SMS-code requests through a channel source and reports each outcome to the view
 * as a single true or false callback. The source exists only between onAttach and onDetach, and
 * requests made outside that window are dropped without any view callback. Every subscription is
 * registered with the presenter in onStart and bound to the view's lifecycle.
 */
package com.calnero.mzt.mvp.presenter

import api.check.ChannelRemoteSource
import api.check.ChannelRemoteSourceImpl
import basemodule.BasePresenter2
import com.taltevan.base.net.ApiException2
import com.taltevan.common.entity.UserBean
import contract.LoginContract
import http.rx.BaseHttpObserver
import io.reactivex.rxjava3.disposables.Disposable

class LoginPresenter(iView: LoginContract.View) : BasePresenter2<LoginContract.View>(iView), LoginContract.Presenter {

    private var userService: ChannelRemoteSource? = null


    override fun onAttach() {
        userService = ChannelRemoteSourceImpl()
    }

    override fun onDetach() {
        userService = null
    }

    override fun changePassword(mobile: String, code: String, password: String) {
        userService?.changePassword(mobile, password, code)
            ?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<UserBean>(true) {
                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }

                override fun onSuccess(data: UserBean?) {
                    // The returned UserBean is not forwarded, so the view receives only the
                    // success flag.
                    view?.onPasswordChanged(true)
                }

                override fun onError(e: ApiException2) {
                    view?.onPasswordChanged(false)
                }
            })
    }

    override fun sendSmsCode(phone: String) {
        userService?.sendVerifyCode(phone)
            ?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<Any>(true) {
                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }

                override fun onSuccess(data: Any?) {
                    view?.onSmsCodeSent(true)
                }

                override fun onError(e: ApiException2) {
                    // Any failure, whatever its cause, reaches the view as false.
                    view?.onSmsCodeSent(false)
                }
            })
    }
}
