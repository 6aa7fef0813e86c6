/*
 * Drives a product-management screen: each method sends one request through the model and reports
 * the result to the view with a success flag. The model exists only between onAttach and onDetach,
 * and every call reaches it through `?.`, so a request made outside that window does nothing and
 * the view hears nothing. Each request is composed with the view's bindLifecycle() before
 * subscribing. Each observer passes its Disposable to addDisposable in onStart. Paging for the
 * product list lives in mPageNo, which loadProducts resets or advances on every call.
 */
package com.taltevan.working.mvp.presenter

import app.product.WriteOffModelImpl
import basemodule.BasePresenter2
import com.taltevan.base.net.ApiException2
import com.taltevan.working.entity.ProductBean
import com.taltevan.working.entity.ProductCategory
import com.taltevan.working.entity.ProductStatusCount
import com.taltevan.working.entity.ShareProductBean
import http.rx.BaseHttpObserver
import io.reactivex.rxjava3.disposables.Disposable
import mvp.contract.ProductManagementContract

class ProductPresenter(iView: ProductManagementContract.View2) : BasePresenter2<ProductManagementContract.View2>(
    iView
), ProductManagementContract.Presenter {
    /**
     * Null until onAttach and again after onDetach; that null is what silences every request
     * method.
     */
    private var model: WriteOffModelImpl? = null
    override fun onAttach() {
        model = WriteOffModelImpl()
    }

    override fun onDetach() {
        model = null
    }

    /**
     * The main category type is stored before the request, so it is recorded even when the model
     * is null. The result and the optional categoryId go to ProductCategoryObserver, which also
     * receives this presenter.
     */
    override fun loadCategories(mainCategoryType: Int, categoryId: Int?) {
        mMainCategoryType = mainCategoryType
        model?.getProductCategoryListByType(mainCategoryType)
            ?.compose(view?.bindLifecycle())
            ?.subscribe(ProductCategoryObserver(mainCategoryType, this, categoryId))
    }

    /**
     * categoryId is not sent with the request. It is only handed back to the view with the counts,
     * so the view can tell which category the counts were loaded for.
     */
    override fun loadProductStatusCount(categoryId: Int?) {
        model?.productStatistics()
            ?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<ProductStatusCount>() {
                override fun onSuccess(count: ProductStatusCount?) {
                    view?.onProductStatusCount(true, count, categoryId)
                }

                // A failure here reports neither the counts nor the categoryId, only the error
                // flag.
                override fun onError(e: ApiException2) {
                    // third argument left at its default
                    view?.showError(false, null)
                }

                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }
            })
    }

    /**
     * The query arguments are stored before paging is decided, so they are updated even if the
     * request never starts.
     */
    override fun loadProducts(
        isMore: Boolean,
        mainCategoryType: Int,
        productCategory: ProductCategory,
        sortType: Int,
        orderType: Int?
    ) {
        mMainCategoryType = mainCategoryType
        mProductCategory = productCategory
        mSortType = sortType
        mOrderType = orderType
        // Paging example: a fresh load requests page 1, two later loads with isMore set request
        // pages 2 and 3, and a load without isMore starts again at page 1. The page number changes
        // before the request is sent, whatever the request's outcome.
        if (isMore) {
            mPageNo++
        } else {
            mPageNo = 1
        }
        model?.getProductListByCategory(
            productCategory.subCategoryType, productCategory.id, mainCategoryType, sortType, orderType, mPageNo,
            getPageSize()
        )
            ?.compose(view?.bindLifecycle())
            ?.subscribe(
                ProductListObserver(
                    mainCategoryType, productCategory, sortType, orderType, this,
                    isMore
                )
            )
    }

    /**
     * productBean.id must be non-null. Otherwise `!!` throws NullPointerException before any
     * request is made. The same object is passed back to the view on both success and failure.
     */
    override fun deleteProduct(productBean: ProductBean) {
        model?.setProductDelete(productBean.id!!)
            ?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<Any>() {
                override fun onError(e: ApiException2) {
                    view?.onProductDeleted(false, productBean)
                }

                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }

                override fun onSuccess(o: Any?) {
                    view?.onProductDeleted(true, productBean)
                }
            })
    }

    /**
     * Shelving a single product uses the list-based shelveProducts with one id. Failure goes
     * through showProductError rather than onShelveProduct, and categoryId is only echoed back on
     * success.
     */
    override fun shelveProduct(productBean: ProductBean, categoryId: Int?) {
        model?.productBatchOn(listOf(productBean.id!!))
            ?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<Any>() {
                override fun onError(e: ApiException2) {
                    // third argument left at its default
                    view?.showProductError(false, productBean)
                }

                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }

                override fun onSuccess(o: Any?) {
                    view?.onShelveProduct(true, productBean, categoryId)
                }
            })
    }

    /**
     * categoryId is the destination category. The product travels as a one-element id list, and
     * both are returned to the view whatever the outcome.
     */
    override fun changeProductCategory(categoryId: Int, productBean: ProductBean) {
        model?.productBatchCategory(categoryId, listOf(productBean.id!!))
            ?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<Any>() {
                override fun onError(e: ApiException2) {
                    view?.onMoveProduct(false, categoryId, productBean)
                }

                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }

                override fun onSuccess(o: Any?) {
                    view?.onMoveProduct(true, categoryId, productBean)
                }
            })
    }

    /**
     * The category's id is sent, and the whole category object is returned to the view for either
     * result.
     */
    override fun deleteCategory(category: ProductCategory) {
        model?.deleteProductCategory(category.id)
            ?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<Any>() {
                override fun onError(e: ApiException2) {
                    view?.onDeleteCategory(false, category)
                }

                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }

                override fun onSuccess(o: Any?) {
                    view?.onDeleteCategory(true, category)
                }
            })
    }

    /**
     * shelve selects between the shelve and unshelve endpoints. Only a successful call changes
     * product.shelveStatus, and it does so in place before notifying the view, so the view
     * receives the updated value. On failure the status is left as it was.
     */
    override fun toggleShelve(shelve: Boolean, product: ProductBean) {
        if (shelve) {
            model?.productBatchOn(listOf(product.id!!))
                ?.compose(view?.bindLifecycle())
                ?.subscribe(object : BaseHttpObserver<Any>() {
                    override fun onError(e: ApiException2) {
                        view?.onUpdateShelveStatus(false, product)
                    }

                    override fun onStart(d: Disposable) {
                        addDisposable(d)
                    }

                    override fun onSuccess(o: Any?) {
                        // 2: shelved
                        product.shelveStatus = 2
                        view?.onUpdateShelveStatus(true, product)
                    }
                })
        } else {
            model?.productBatchOff(listOf(product.id!!))
                ?.compose(view?.bindLifecycle())
                ?.subscribe(object : BaseHttpObserver<Any>() {
                    override fun onError(e: ApiException2) {
                        view?.onUpdateShelveStatus(false, product)
                    }

                    override fun onStart(d: Disposable) {
                        addDisposable(d)
                    }

                    override fun onSuccess(o: Any?) {
                        // 1: unshelved
                        product.shelveStatus = 1
                        view?.onUpdateShelveStatus(true, product)
                    }
                })
        }
    }

    /**
     * The three arguments are forwarded to the model unchanged. The view receives the returned
     * ShareProductBean on success and null on failure.
     */
    override fun loadShareProduct(clinicId: String, productId: Int, showPadding: String) {
        model?.hotSaleShare(clinicId, productId, showPadding)
            ?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<ShareProductBean>() {
                override fun onSuccess(bean: ShareProductBean?) {
                    view?.onShareProduct(true, bean)
                }

                override fun onError(e: ApiException2) {
                    view?.onShareProduct(false, null)
                }

                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }
            })
    }

    /** Loads the categories of the main category picked last (1 until the top menu picks one). */
    override fun loadCategories() {
        loadCategories(mMainCategoryType, null)
    }

    /**
     * The top menu picked a main category: its categories are loaded again, keeping the category
     * selected so far. The shelf state is only shown by the menu; no request takes it.
     */
    override fun filterByMainCategory(mainCategoryType: Int, shelveState: Int?) {
        loadCategories(mainCategoryType, mProductCategory?.id)
    }

    /** Reloads the current main category, selecting categoryId, or else the category selected so far. */
    override fun loadProductList(categoryId: Int?) {
        loadCategories(mMainCategoryType, categoryId ?: mProductCategory?.id)
    }

    /**
     * Starts at 1 and is the only state loadProducts reads back; loadProducts either resets it to
     * 1 or increments it.
     */
    private var mPageNo = 1
    private var mProductCategory: ProductCategory? = null
    private var mMainCategoryType = 1
    private var mSortType = 1
    private var mOrderType: Int? = null
}
