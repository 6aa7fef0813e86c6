/*
 * Submits a codes string through a WriteOffModel that is created on attach and cleared on detach,
 * then tells the view whether it succeeded. On failure it passes the error's displayMsg. Each
 * request's subscription is registered with the base presenter.
 */
package com.taltevan.working.mvp.presenter

import app.product.WriteOffModel
import app.product.WriteOffModelImpl
import basemodule.BasePresenter2
import com.taltevan.base.net.ApiException2
import http.rx.BaseHttpObserver
import io.reactivex.rxjava3.disposables.Disposable
import mvp.contract.CodeCallbacks

/**
 * 核销码提交 Presenter：负责调用仓库层提交核销码并把结果返回 View。
 */
class CodeSubmitPresenter(iView: CodeCallbacks.CodeResultListener) :
    BasePresenter2<CodeCallbacks.CodeResultListener>(iView),
    CodeCallbacks.CodeSelectListener {
    private var model: WriteOffModel? = null

    override fun onAttach() {
        model = WriteOffModelImpl()
    }

    override fun onDetach() {
        model = null
    }

    override fun submitCode(codes: String) {
        // With no model the whole chain is skipped and onCodeSubmitted is never called.
        model?.writeOffQrCountProduct(codes)?.compose(view?.bindLifecycle())?.subscribe(object : BaseHttpObserver<Any>() {
            override fun onSuccess(o: Any?) {
                // 核销成功
                view?.onCodeSubmitted(true, null)
            }

            override fun onError(e: ApiException2) {
                // 核销失败，返回错误信息
                view?.onCodeSubmitted(false, e.displayMsg)
            }

            override fun onStart(d: Disposable) {
                // The Disposable is registered as soon as the request starts, so the base
                // presenter can release it.
                addDisposable(d)
            }
        })
    }
}
