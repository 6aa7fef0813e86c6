/*
 * Presenter of the order lists: pages through the shop orders of one type, either as orders with
 * their products or as single order rows. A refresh asks for page 1, a load-more for the page after
 * the last one loaded (a failed load-more leaves the page where it was). The shop model exists only
 * between onAttach and onDetach; each request is bound to the screen's lifecycle.
 */
package com.taltevan.working.mvp.presenter

import app.product.WriteOffModel
import app.product.WriteOffModelImpl
import basemodule.BasePresenter2
import com.taltevan.base.net.ApiException2
import com.taltevan.common.entity.res.ListResBean
import com.taltevan.working.entity.OrderBean
import com.taltevan.working.entity.OrderListBean
import http.rx.BaseHttpObserver
import io.reactivex.rxjava3.disposables.Disposable
import mvp.contract.OrderListContract

class OrderListPresenter(iView: OrderListContract.OrderListView) :
    BasePresenter2<OrderListContract.OrderListView>(iView), OrderListContract.Presenter {

    private var model: WriteOffModel? = null
    private var listPageNo = 1
    private var orderPageNo = 1

    override fun onAttach() {
        model = WriteOffModelImpl()
    }

    override fun onDetach() {
        model = null
    }

    override fun getOrderList(type: Int, isMore: Boolean) {
        val page = if (isMore) listPageNo + 1 else 1
        model?.queryShopListOrderPagination(type, page, getPageSize())
            ?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<ListResBean<OrderListBean>>() {
                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }

                override fun onSuccess(t: ListResBean<OrderListBean>?) {
                    listPageNo = page
                    view?.showOrderList(true, isMore, t)
                }

                override fun onError(exception: ApiException2) {
                    view?.showOrderList(false, isMore, null)
                }
            })
    }

    override fun loadOrderList(type: Int, isMore: Boolean) {
        val page = if (isMore) orderPageNo + 1 else 1
        model?.queryShopOrderPagination(type, page, getPageSize())
            ?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<ListResBean<OrderBean>>() {
                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }

                override fun onSuccess(t: ListResBean<OrderBean>?) {
                    orderPageNo = page
                    view?.onOrdersLoaded(true, isMore, t)
                }

                override fun onError(exception: ApiException2) {
                    view?.onOrdersLoaded(false, isMore, null)
                }
            })
    }
}
