/*
 * Requests an SMS verification code after checking the phone number locally, and reports the
 * outcome through onSmsCodeSent. The remote source exists only between onAttach and onDetach, so
 * calls made outside that window are skipped.
 */
package com.calnero.mzt.mvp.presenter

import api.check.ChannelRemoteSource
import api.check.ChannelRemoteSourceImpl
import app.callback.VerifyCodeContract
import app.date.ToastUtils3
import basemodule.BasePresenter2
import com.taltevan.base.net.ApiException2
import http.rx.BaseHttpObserver
import io.reactivex.rxjava3.disposables.Disposable

class VerifyCodePresenter(iView: VerifyCodeContract.View) :
    BasePresenter2<VerifyCodeContract.View>(iView), VerifyCodeContract.Presenter {

    private var userApi: ChannelRemoteSource? = null

    override fun onAttach() {
        userApi = ChannelRemoteSourceImpl()
    }

    override fun onDetach() {
        userApi = null
    }

    /**
     * Same rule as LoginPresenter2.checkPhone: the number must be non-empty, exactly 11 characters
     * and start with "1"; a failure shows a toast.
     */
    private fun checkPhone(phone: String?): Boolean {
        if (phone.isNullOrEmpty()) {
            ToastUtils3.show("请输入手机号")
            return false
        }
        if (!phone.startsWith("1") || phone.length != 11) {
            ToastUtils3.show("请检查手机号")
            return false
        }
        return true
    }

    override fun sendVerifyCode(phone: String) {
        // Unlike LoginPresenter2.sendSmsCode, there is no bypass flag: a valid phone always
        // triggers a request, and an invalid one produces only a toast.
        if (!checkPhone(phone)) return
        userApi?.sendVerifyCode(phone)
            ?.compose(view?.bindLifecycle())?.subscribe(object : BaseHttpObserver<Any>(true) {
                override fun onSuccess(o: Any?) { view?.onSmsCodeSent(true) }
                override fun onError(e: ApiException2) { view?.onSmsCodeSent(false) }
                override fun onStart(d: Disposable) { addDisposable(d) }
            })
    }
}
