/*
 * Fetches the order count through a WriteOffModel and reports it to the order-count view. The
 * model exists only between onAttach and onDetach, and every step is chained with ?., so calls
 * made outside that window do nothing. loadOrderCounts and loadOrderListCounts differ only in the
 * model call they use, getShopOrderStatistics versus getShopOrderListStatistics. Both end in the
 * same onOrderCountLoaded callback with a success flag, so the view cannot tell which one produced
 * the result. Each subscription is handed to addDisposable when it starts.
 */
package com.taltevan.working.mvp.presenter

import basemodule.BasePresenter2
import com.taltevan.base.net.ApiException2
import com.taltevan.working.entity.OrderCountBean
import app.product.WriteOffModel
import app.product.WriteOffModelImpl
import http.rx.BaseHttpObserver
import io.reactivex.rxjava3.disposables.Disposable
import mvp.contract.OrderCountCallbacks

class OrderCountPresenter(iView: OrderCountCallbacks.OrderCountListener) : BasePresenter2<OrderCountCallbacks.OrderCountListener>(iView), OrderCountCallbacks.OrderActionListener {

    /**
     * Null until onAttach and again after onDetach; every request checks it with ?. and silently
     * skips when it is absent.
     */
    private var model: WriteOffModel? = null

    override fun onAttach() {
        model = WriteOffModelImpl()
    }

    override fun onDetach() {
        model = null
    }

    override fun loadOrderCounts() {
        model?.getShopOrderStatistics()?.compose(view?.bindLifecycle())?.subscribe(object : BaseHttpObserver<OrderCountBean>(false) {

            override fun onSuccess(bean: OrderCountBean?) {
                view?.onOrderCountLoaded(true, bean)
            }

            override fun onError(e: ApiException2) {
                view?.onOrderCountLoaded(false, null)
            }

            override fun onStart(d: Disposable) {
                addDisposable(d)
            }
        })
    }

    override fun loadOrderListCounts() {
        model?.getShopOrderListStatistics()?.compose(view?.bindLifecycle())?.subscribe(object : BaseHttpObserver<OrderCountBean>(false) {

            override fun onSuccess(bean: OrderCountBean?) {
                view?.onOrderCountLoaded(true, bean)
            }

            override fun onError(e: ApiException2) {
                view?.onOrderCountLoaded(false, null)
            }

            override fun onStart(d: Disposable) {
                addDisposable(d)
            }
        })
    }
}
