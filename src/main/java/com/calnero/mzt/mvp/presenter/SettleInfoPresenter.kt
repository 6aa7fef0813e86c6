/*
 * Fetches settlement info for a phone number and user id through a CheckApiClient and reports a
 * success flag and the bean to the view. The client is created in onAttach and dropped in
 * onDetach, so getSettleInfo does nothing outside that window.
 */
package com.calnero.mzt.mvp.presenter

import basemodule.BasePresenter2
import app.callback.SettleContract
import api.check.CheckApiClient
import com.taltevan.base.net.ApiException2
import com.taltevan.common.entity.SettleInfoBean
import http.rx.BaseHttpObserver
import io.reactivex.rxjava3.disposables.Disposable

class SettleInfoPresenter(iView: SettleContract.SettleView) : BasePresenter2<SettleContract.SettleView>(iView), SettleContract.Presenter{

    private var model: CheckApiClient? = null

    override fun onAttach() {
        model = CheckApiClient()
    }

    override fun onDetach() {
        model = null
    }

    override fun getSettleInfo(phoneNum: String, uid: String) {
        model?.getSettleInfo(phoneNum, uid)
            ?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<SettleInfoBean>() {
                override fun onSuccess(bean: SettleInfoBean?) {
                    view?.showSettleInfo(true, bean)
                }

                // On failure the view receives null data rather than any partial bean.
                override fun onError(e: ApiException2) {
                    view?.showSettleInfo(false, null)
                }

                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }
            })
    }
}
