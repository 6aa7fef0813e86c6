/*
 * Presenter of the product categories screen: loads the clinic's categories, saves their order and
 * deletes one. The shop model exists only between onAttach and onDetach; each request is bound to
 * the screen's lifecycle and reports a success flag.
 */
package com.taltevan.working.mvp.presenter

import app.product.WriteOffModel
import app.product.WriteOffModelImpl
import basemodule.BasePresenter2
import com.taltevan.base.net.ApiException2
import com.taltevan.working.entity.ProductCategory
import http.rx.BaseHttpObserver
import io.reactivex.rxjava3.disposables.Disposable
import mvp.contract.ProductCategoryContract

/**
 * Three independent requests, each registered with addDisposable in onStart. While there is no
 * model (before onAttach or after onDetach) the safe calls send nothing and the view gets no
 * callback.
 */
class ProductCategoryPresenter(iView: ProductCategoryContract.View) :
    BasePresenter2<ProductCategoryContract.View>(iView), ProductCategoryContract.Presenter {

    private var model: WriteOffModel? = null

    override fun onAttach() {
        model = WriteOffModelImpl()
    }

    override fun onDetach() {
        model = null
    }

    override fun fetchCategories() {
        // A successful reply can still hand the view a null list; a failure always gives null.
        model?.getProductCategoryRealList()
            ?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<List<ProductCategory>>() {
                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }

                override fun onSuccess(t: List<ProductCategory>?) {
                    view?.onCategoriesLoaded(true, t)
                }

                override fun onError(exception: ApiException2) {
                    view?.onCategoriesLoaded(false, null)
                }
            })
    }

    override fun saveSort(categories: List<ProductCategory>) {
        // The whole list is sent in one request, in the order the caller gives it.
        model?.updateProductCategorySort(categories)
            ?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<Any>() {
                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }

                override fun onSuccess(t: Any?) {
                    view?.onSaveResult(true)
                }

                override fun onError(exception: ApiException2) {
                    view?.onSaveResult(false)
                }
            })
    }

    override fun deleteCategory(category: ProductCategory) {
        // Only the category's id goes to the server. The whole category comes back to the view on
        // both outcomes, so it can tell which row the result belongs to.
        model?.deleteProductCategory(category.id)
            ?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<Any>() {
                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }

                override fun onSuccess(t: Any?) {
                    view?.onDeleteResult(true, category)
                }

                override fun onError(exception: ApiException2) {
                    view?.onDeleteResult(false, category)
                }
            })
    }
}
