/*
 * Takes the reply of ProductPresenter's product page request and hands the page to the screen
 * with the filter it was loaded for (load-more or first page, sort type and order).
 */
package com.taltevan.working.mvp.presenter

import com.taltevan.base.net.ApiException2
import com.taltevan.common.entity.res.ListResBean
import com.taltevan.working.entity.ProductBean
import com.taltevan.working.entity.ProductCategory
import http.rx.BaseHttpObserver
import io.reactivex.rxjava3.disposables.Disposable

class ProductListObserver(
    private val mainCategoryType: Int,
    private val productCategory: ProductCategory,
    private val sortType: Int,
    private val orderType: Int?,
    private val presenter: ProductPresenter,
    private val isMore: Boolean
) : BaseHttpObserver<ListResBean<ProductBean>>() {

    override fun onStart(d: Disposable) {
        presenter.addDisposable(d)
    }

    override fun onSuccess(t: ListResBean<ProductBean>?) {
        presenter.view?.showProductList(isMore, true, t, sortType, orderType)
    }

    override fun onError(exception: ApiException2) {
        presenter.view?.showProductList(isMore, false, null, sortType, orderType)
    }
}
