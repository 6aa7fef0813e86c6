/*
 * Handles the product list screen's server actions through a WriteOffModel: loading categories,
 * paging products, shelving and unshelving, removing, and assigning products to a category. The
 * model exists only between onAttach and onDetach, and requests made outside that window are
 * skipped by the ?. chains. Each action reports a success flag back to the view and hands its
 * subscription to addDisposable. The only state kept across calls is pageNo, which loadProducts
 * advances or resets before each request.
 */
package com.taltevan.working.mvp.presenter

import basemodule.BasePresenter2
import com.taltevan.base.net.ApiException2
import com.taltevan.common.entity.res.ListResBean
import com.taltevan.working.entity.ProductBean
import com.taltevan.working.entity.ProductCategory
import app.product.WriteOffModel
import app.product.WriteOffModelImpl
import http.rx.BaseHttpObserver
import io.reactivex.rxjava3.disposables.Disposable
import mvp.contract.ProductListCallbacks

class ProductListPresenter(iView: ProductListCallbacks.ProductListListener) : BasePresenter2<ProductListCallbacks.ProductListListener>(iView), ProductListCallbacks.ProductListActionListener {

    private var model: WriteOffModel? = null
    /**
     * Page currently requested; loadProducts moves it before each request, and its onError undoes
     * a failed load-more step.
     */
    private var pageNo = 1

    override fun onAttach() {
        model = WriteOffModelImpl()
    }

    override fun onDetach() {
        model = null
    }

    override fun shelveProducts(productList: List<ProductBean>) {
        val productIds: ArrayList<Int> = ArrayList<Int>()
        for (i in 0..<productList.size) {
            val product: ProductBean = productList[i]
            // Only products not yet shelved are sent. For a selection of three where two are
            // already shelved, a single id goes to shelveProducts. Each product sent needs a
            // non-null id, or !! throws.
            if (!product.isShelved) {
                productIds.add(productList[i].id!!)
            }
        }
        // When every selected item is already shelved, no request is made and the view only gets a
        // message.
        if (productIds.isEmpty()) {
            view?.showMessage("当前选中全部为已上架商品")
            return
        }
        model?.productBatchOn(productIds)?.compose(view?.bindLifecycle())?.subscribe(object : BaseHttpObserver<Any>() {

            override fun onSuccess(o: Any?) {
                // The whole selection is returned, including items that were skipped, so the view
                // receives the same list it passed in.
                view?.onShelveResult(true, productList)
            }

            override fun onError(e: ApiException2) {
                view?.onShelveResult(false, productList)
            }

            override fun onStart(d: Disposable) {
                addDisposable(d)
            }
        })
    }

    override fun loadCategories() {
        model?.getProductCategoryListByType(1)?.compose(view?.bindLifecycle())?.subscribe(object : BaseHttpObserver<List<ProductCategory>>() {

            override fun onSuccess(list: List<ProductCategory>?) {
                view?.onCategoriesLoaded(true, list)
            }

            override fun onError(e: ApiException2) {
                view?.onCategoriesLoaded(false, null)
            }

            override fun onStart(d: Disposable) {
                addDisposable(d)
            }
        })
    }

    override fun unshelveProducts(productList: List<ProductBean>) {
        val productIds: ArrayList<Int> = ArrayList<Int>()
        for (i in 0..<productList.size) {
            val product: ProductBean = productList[i]
            // Mirror of shelveProducts: only products that are still shelved are sent.
            if (product.isShelved) {
                productIds.add(productList[i].id!!)
            }
        }
        if (productIds.isEmpty()) {
            view?.showMessage("当前选中全部为已下架商品")
            return
        }
        model?.productBatchOff(productIds)?.compose(view?.bindLifecycle())?.subscribe(object : BaseHttpObserver<Any>() {

            override fun onSuccess(o: Any?) {
                view?.onUnshelveResult(true, productList)
            }

            override fun onError(e: ApiException2) {
                view?.onUnshelveResult(false, productList)
            }

            override fun onStart(d: Disposable) {
                addDisposable(d)
            }
        })
    }

    override fun loadProducts(isMore: Boolean, category: ProductCategory) {
        // A refresh resets to page 1. A load-more advances first, so with pageNo at 3 the request
        // asks for page 4.
        if (isMore) pageNo++ else pageNo = 1
        model?.getProductListByCategory(category.subCategoryType, category.id, 1, 1, null, pageNo, getPageSize())
            ?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<ListResBean<ProductBean>>() {

                override fun onSuccess(bean: ListResBean<ProductBean>?) {
                    view?.onProductsLoaded(true, isMore, bean)
                }

                override fun onError(e: ApiException2) {
                    // A failed refresh leaves pageNo at 1, so only the load-more case needs
                    // undoing; after a failed step from 3 to 4 it returns to 3.
                    view?.onProductsLoaded(false, isMore, null)
                    // roll back the page that failed to load
                    if (isMore) pageNo--
                }

                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }
            })
    }

    override fun saveProductSort(productList: List<ProductBean>) {
        // The beans are passed to the model unfiltered, unlike shelve and unshelve, which send ids
        // of a subset.
        model?.updateProductSort(productList)?.compose(view?.bindLifecycle())?.subscribe(object : BaseHttpObserver<Any>() {

            override fun onSuccess(o: Any?) {
                view?.onSortSaved(true)
            }

            override fun onError(e: ApiException2) {
                view?.onSortSaved(false)
            }

            override fun onStart(d: Disposable) {
                addDisposable(d)
            }
        })
    }

    override fun setCategoryProducts(category: ProductCategory, productList: List<ProductBean>, afterShelve: Boolean) {
        val productIds: ArrayList<Int> = ArrayList<Int>()
        // Every product in the list is sent regardless of its shelved state, and each one needs a
        // non-null id.
        for (product: ProductBean in productList) {
            productIds.add(product.id!!)
        }
        model?.productBatchCategory(category.id, productIds)?.compose(view?.bindLifecycle())?.subscribe(object : BaseHttpObserver<Any>() {

            override fun onSuccess(o: Any?) {
                // afterShelve is not used here; it is only carried through to the callback
                // unchanged.
                view?.onSetCategoryResult(true, category, productList, afterShelve)
            }

            override fun onError(e: ApiException2) {
                view?.onSetCategoryResult(false, category, productList, afterShelve)
            }

            override fun onStart(d: Disposable) {
                addDisposable(d)
            }
        })
    }
}
