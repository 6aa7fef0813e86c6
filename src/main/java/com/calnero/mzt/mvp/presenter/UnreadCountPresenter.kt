/*
 * Fetches the user's settle state as an integer from the check API and hands it to the view with a
 * success flag. The client is created in onAttach and dropped in onDetach, and the request is
 * bound to the view through bindLifecycle and registered with addDisposable when it starts.
 */
package com.calnero.mzt.mvp.presenter

import api.check.CheckApiClient
import app.callback.UnreadCountContract
import basemodule.BasePresenter2
import com.taltevan.base.entity.HttpResult
import com.taltevan.base.net.ApiException2
import http.rx.BaseHttpObserver
import io.reactivex.rxjava3.disposables.Disposable

class UnreadCountPresenter : BasePresenter2<UnreadCountContract.View>, UnreadCountContract.Presenter {

    constructor(iView : UnreadCountContract.View) : super(iView)

    private var model: CheckApiClient? = null

    override fun onAttach() {
        model = CheckApiClient()
    }

    override fun onDetach() {
        model = null
    }

    /**
     * While model is null this call does nothing. On error the view gets false and null, with the
     * exception's details dropped.
     */
    override fun loadSettleState() {
        model?.getUserSettleState()?.compose(view?.bindLifecycle<HttpResult<Int>>())?.subscribe(object : BaseHttpObserver<Int>() {
            override fun onStart(d: Disposable) {
                addDisposable(d)
            }

            override fun onSuccess(integer: Int?) {
                view?.onSettleState(true, integer)
            }

            override fun onError(e: ApiException2) {
                view?.onSettleState(false, null)
            }
        })
    }

}
