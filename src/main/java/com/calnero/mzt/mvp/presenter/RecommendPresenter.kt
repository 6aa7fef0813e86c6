/*
 * Reports a referral record and looks up a recommending person by mobile number through a
 * CheckApiClient that exists only between onAttach and onDetach. Each result reaches the
 * RecommendIView as a success flag plus a payload, and the payload is always null on failure. Both
 * requests hand their start handle to addDisposable.
 */
package com.calnero.mzt.mvp.presenter

import api.check.CheckApiClient
import basemodule.BasePresenter2
import com.taltevan.base.net.ApiException2
import com.taltevan.common.entity.RecommenPeopleBean
import http.rx.BaseHttpObserver
import io.reactivex.rxjava3.disposables.Disposable
import contract.RecommendContract

class RecommendPresenter(iView: RecommendContract.RecommendIView) :
    BasePresenter2<RecommendContract.RecommendIView>(iView),
    RecommendContract.RecommendPresenterContract {
    private var model: CheckApiClient? = null

    override fun onAttach() {
        model = CheckApiClient()
    }

    override fun onDetach() {
        model = null
    }

    /**
     * The four arguments go to the client unchanged and in the same order. The response is
     * reported untyped as Any.
     */
    override fun reportSpread(uid: String, spread_skip: String, spread_name: String, spread_mobile: String) {
        model?.submitSpreadInfo(uid, spread_skip, spread_name, spread_mobile)?.compose(getView()?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<Any>(true) {
                override fun onError(e: ApiException2) {
                    getView()?.onSpreadResult(false, null)
                }

                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }

                override fun onSuccess(o: Any?) {
                    getView()?.onSpreadResult(true, o)
                }
            })
    }

    override fun getRecommendPeople(mobile: String) {
        // onSuccess takes a nullable bean, so a true result can still arrive with a null bean. The
        // view has to check for null as well as the flag.
        model?.getRecommendPeople(mobile)?.compose(getView()?.bindLifecycle())?.subscribe(object : BaseHttpObserver<RecommenPeopleBean>(true) {
            override fun onError(e: ApiException2) {
                getView()?.onRecommendPeople(false, null)
            }

            override fun onStart(d: Disposable) {
                addDisposable(d)
            }

            override fun onSuccess(bean: RecommenPeopleBean?) {
                getView()?.onRecommendPeople(true, bean)
            }

        })
    }
}
