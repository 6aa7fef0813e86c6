/*
 * Presenter that sends a write-off request for the given codes and method and passes the returned
 * integer to the view. The model is created in onAttach and dropped in onDetach, and each
 * subscription registers its disposable with the base presenter. Success and failure reach the
 * view through different methods.
 */
package com.taltevan.working.mvp.presenter

import app.product.WriteOffModel
import app.product.WriteOffModelImpl
import basemodule.BasePresenter2
import com.taltevan.base.net.ApiException2
import http.rx.BaseHttpObserver
import io.reactivex.rxjava3.disposables.Disposable
import mvp.contract.WriteOffContract

class WriteOffPresenter(iView: WriteOffContract.View2): BasePresenter2<WriteOffContract.View2>(iView), WriteOffContract.Presenter {

    private var model: WriteOffModel? = null

    override fun onDetach() {
        model = null
    }

    override fun writeOff(codes: String, writeOffMethod: Int) {
        model?.writeOffShopOrderProduct(codes, writeOffMethod)
            ?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<Int>() {

                override fun onSuccess(integer: Int?) {
                    view?.onWriteOffResult(true, integer)
                }

                // A failure never calls onWriteOffResult. The view only receives the message text
                // through showError.
                override fun onError(e: ApiException2) {
                    view?.showError(e.messageText!!)
                }

                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }
            })
    }

    override fun onAttach() {
        model = WriteOffModelImpl()
    }


}
