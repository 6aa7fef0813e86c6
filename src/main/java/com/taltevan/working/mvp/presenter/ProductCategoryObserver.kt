/*
 * Takes the reply of ProductPresenter's category request: the screen gets the categories (with the
 * category to select), then the shelf counts are loaded for that category. A failed request shows
 * no categories.
 */
package com.taltevan.working.mvp.presenter

import com.taltevan.base.net.ApiException2
import com.taltevan.working.entity.ProductCategory
import http.rx.BaseHttpObserver
import io.reactivex.rxjava3.disposables.Disposable

class ProductCategoryObserver(
    private val mainCategoryType: Int,
    private val presenter: ProductPresenter,
    private val categoryId: Int?
) : BaseHttpObserver<List<ProductCategory>>() {

    override fun onStart(d: Disposable) {
        presenter.addDisposable(d)
    }

    override fun onSuccess(t: List<ProductCategory>?) {
        // The category to select: the one asked for if it is still there, else the first one.
        val selected = t?.firstOrNull { it.id == categoryId }?.id ?: t?.firstOrNull()?.id
        presenter.view?.showCategories(true, t, selected)
        presenter.loadProductStatusCount(selected)
    }

    override fun onError(exception: ApiException2) {
        presenter.view?.showCategories(false, null, categoryId)
    }
}
