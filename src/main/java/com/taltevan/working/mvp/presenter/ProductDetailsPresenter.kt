/*
 * Presenter of the product details screen: loads one product of the clinic's shop by its id, or for
 * a platform (toC) product first asks for the id of the clinic's product made from it. The model
 * exists only between onAttach and onDetach; each request is bound to the screen's lifecycle and
 * registers its Disposable on start. The view gets true with the product, or false with null.
 */
package com.taltevan.working.mvp.presenter

import app.product.WriteOffModel
import app.product.WriteOffModelImpl
import basemodule.BasePresenter2
import com.taltevan.base.net.ApiException2
import com.taltevan.working.entity.ProductBean
import http.rx.BaseHttpObserver
import io.reactivex.rxjava3.disposables.Disposable
import mvp.contract.ProductDetailsContract

class ProductDetailsPresenter(iView: ProductDetailsContract.View) :
    BasePresenter2<ProductDetailsContract.View>(iView), ProductDetailsContract.Presenter {

    private var model: WriteOffModel? = null

    override fun onAttach() {
        model = WriteOffModelImpl()
    }

    override fun onDetach() {
        model = null
    }

    override fun loadProduct(productId: Int) {
        model?.getProductDetailById(productId)
            ?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<ProductBean>() {
                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }

                override fun onSuccess(t: ProductBean?) {
                    view?.showProduct(t != null, t)
                }

                override fun onError(e: ApiException2) {
                    view?.showProduct(false, null)
                }
            })
    }

    override fun loadTocProduct(tocProductId: Int) {
        model?.getProductId(tocProductId)
            ?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<Int>() {
                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }

                override fun onSuccess(t: Int?) {
                    // No clinic product for this platform product: nothing to show.
                    if (t == null || t <= 0) {
                        view?.showProduct(false, null)
                        return
                    }
                    loadProduct(t)
                }

                override fun onError(e: ApiException2) {
                    view?.showProduct(false, null)
                }
            })
    }
}
