/*
 * Sends a request that links a mobile number to a scanned QR id through ExamApi, backed by a
 * CheckApiClient that exists only between onAttach and onDetach, and reports the outcome to the
 * bind view.
 */
package com.calnero.mzt.mvp.presenter

import api.check.CheckApiClient
import api.check.ExamApi
import app.callback.ScanLoginContract
import basemodule.BasePresenter2
import com.taltevan.base.net.ApiException2
import http.rx.BaseHttpObserver
import io.reactivex.rxjava3.disposables.Disposable

class BindPresenter(iv: ScanLoginContract.BindIView) :
    BasePresenter2<ScanLoginContract.BindIView>(iv), ScanLoginContract.BindPresenterContract {
    private var model: ExamApi? = null
    override fun onAttach() {
        model = CheckApiClient()
    }

    override fun onDetach() {
        model = null
    }

    override fun bindMobile(mobile: String, qrId: String) {
        model?.bindQrCode(mobile, qrId)?.compose(getView()?.bindLifecycle())?.subscribe(object : BaseHttpObserver<Any>() {
            // Failure sends the exception message as the payload while success sends the raw
            // response object, so the view must check the boolean before reading the payload.
            override fun onError(e: ApiException2) {
                getView()?.onBindResult(false, e.message)
            }

            override fun onSuccess(res: Any?) {
                getView()?.onBindResult(true, res)
            }

            override fun onStart(d: Disposable) {
            }
        })
    }
}
