/*
 * Presenter of the add/edit product screen: loads the product to edit, uploads its pictures and
 * adds or updates it. Pictures that are already addresses (http...) are kept; local files are
 * uploaded and their addresses take their places, so the order stays as given. The data sources
 * exist only between onAttach and onDetach; each request is bound to the screen's lifecycle.
 */
package com.taltevan.working.mvp.presenter

import api.check.CommonDataSource
import api.check.CommonRepository
import app.product.WriteOffModel
import app.product.WriteOffModelImpl
import basemodule.BasePresenter2
import com.taltevan.base.net.ApiException2
import com.taltevan.working.entity.ProductBean
import contract.AddProductContract
import http.rx.BaseHttpObserver
import io.reactivex.rxjava3.disposables.Disposable
import java.io.File

/**
 * Each public method sends one request and answers through one view callback. While the sources
 * are null (before onAttach or after onDetach), the ?. chain skips the request entirely and the
 * view hears nothing, not even a failure.
 */
class AddProductPresenter(iView: AddProductContract.ProductView) :
    BasePresenter2<AddProductContract.ProductView>(iView), AddProductContract.Presenter {

    /**
     * model serves product detail, add and update; fileModel serves only the picture upload in
     * uploadImages.
     */
    private var model: WriteOffModel? = null
    private var fileModel: CommonDataSource? = null

    override fun onAttach() {
        model = WriteOffModelImpl()
        fileModel = CommonRepository()
    }

    override fun onDetach() {
        model = null
        fileModel = null
    }

    /**
     * On any error the view gets false and a null product, with no error detail passed on.
     */
    override fun getProductDetail(productId: Int) {
        model?.getProductDetail(productId)
            ?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<ProductBean>() {
                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }

                override fun onSuccess(t: ProductBean?) {
                    view?.showProduct(true, t)
                }

                override fun onError(exception: ApiException2) {
                    view?.showProduct(false, null)
                }
            })
    }

    /**
     * The prefix test also matches https addresses. imgCode is never read here, only handed back,
     * so the view can tell which picture group a result belongs to.
     */
    override fun uploadImages(paths: List<String>, imgCode: Int) {
        val local = paths.filter { !it.startsWith("http") }
        // An empty list, or one holding only addresses, skips the network and reports success at
        // once with a mutable copy of paths.
        if (local.isEmpty()) {
            view?.onImagesUploaded(true, imgCode, paths.toMutableList())
            return
        }
        // Local files go up in the order they appear in paths, so the n-th returned address is
        // matched to the n-th local path.
        fileModel?.uploadImages2(local.map { File(it) }, SOURCE_MODULE_PRODUCT)
            ?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<java.util.ArrayList<String>>() {
                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }

                override fun onSuccess(t: java.util.ArrayList<String>?) {
                    val uploaded = t.orEmpty().iterator()
                    // mapNotNull drops a local path that got no address, so the list handed to the
                    // view can be shorter than paths.
                    val urls = paths.mapNotNull { p ->
                        if (p.startsWith("http")) p else if (uploaded.hasNext()) uploaded.next() else null
                    }
                    view?.onImagesUploaded(true, imgCode, urls.toMutableList())
                }

                override fun onError(exception: ApiException2) {
                    view?.onImagesUploaded(false, imgCode, null)
                }
            })
    }

    override fun addProduct(product: ProductBean) {
        save(model?.addProduct(product), product)
    }

    override fun updateProduct(product: ProductBean) {
        save(model?.updateProduct(product), product)
    }

    /**
     * Shared by add and update. The response body is ignored, and the view gets back the same
     * product object it passed in, on success and on failure alike.
     */
    private fun save(call: io.reactivex.rxjava3.core.Observable<com.taltevan.base.entity.HttpResult<Any>>?, product: ProductBean) {
        call?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<Any>() {
                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }

                override fun onSuccess(t: Any?) {
                    view?.onSaveResult(true, product)
                }

                override fun onError(exception: ApiException2) {
                    view?.onSaveResult(false, product)
                }
            })
    }

    companion object {
        /** The upload's source module for shop product pictures. */
        const val SOURCE_MODULE_PRODUCT = "9"
    }
}
