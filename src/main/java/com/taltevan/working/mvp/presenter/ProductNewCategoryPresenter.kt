/*
 * Presenter of the new/edit product category screen: a category without an id (-100) is added,
 * one with an id is updated. The shop model exists only between onAttach and onDetach; each
 * request is bound to the screen's lifecycle and reports a success flag.
 */
package com.taltevan.working.mvp.presenter

import app.product.WriteOffModel
import app.product.WriteOffModelImpl
import basemodule.BasePresenter2
import com.taltevan.base.net.ApiException2
import contract.ProductCategoryContract
import http.rx.BaseHttpObserver
import io.reactivex.rxjava3.disposables.Disposable

class ProductNewCategoryPresenter(iView: ProductCategoryContract.View) :
    BasePresenter2<ProductCategoryContract.View>(iView), ProductCategoryContract.Presenter {

    private var model: WriteOffModel? = null

    override fun onAttach() {
        model = WriteOffModelImpl()
    }

    override fun onDetach() {
        model = null
    }

    override fun saveCategory(categoryId: Int, name: String, describe: String?) {
        val isNew = categoryId == NEW_CATEGORY_ID
        val call = if (isNew) model?.addProductCategory(name, describe)
        else model?.updateProductCategory(categoryId, name, describe)
        call?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<Any>() {
                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }

                override fun onSuccess(t: Any?) {
                    if (isNew) view?.onAddSuccess(true) else view?.onUpdateSuccess(true)
                }

                override fun onError(exception: ApiException2) {
                    if (isNew) view?.onAddSuccess(false) else view?.onUpdateSuccess(false)
                }
            })
    }

    companion object {
        /** The id the screen is started with for a new category. */
        const val NEW_CATEGORY_ID = -100
    }
}
