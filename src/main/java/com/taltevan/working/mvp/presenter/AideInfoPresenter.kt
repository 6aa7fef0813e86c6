/*
 * Presenter that gets an assistant record from the model, either by applying for one or by loading
 * the one already bound, and reports both outcomes to the view through the same onAideLoaded
 * callback. The model is created in onAttach and cleared in onDetach, so calls made before attach
 * or after detach do nothing because every call is null-safe. Each request is bound to the view's
 * lifecycle, and its disposable is registered with the base presenter when it starts.
 */
package com.taltevan.working.mvp.presenter

import app.product.AideModeContract
import app.product.AideModeModel
import basemodule.BasePresenter2
import com.taltevan.base.net.ApiException2
import com.taltevan.working.entity.AideBean
import http.rx.BaseHttpObserver
import io.reactivex.rxjava3.disposables.Disposable
import mvp.contract.AideCallbacks

class AideInfoPresenter(iView: AideCallbacks.AideListener) : BasePresenter2<AideCallbacks.AideListener>(iView), AideCallbacks.AideActionListener{

    private var model: AideModeContract? = null

    override fun onDetach() {
        model = null
    }

    override fun applyForAide() {
        model?.apply()
            ?.compose(view?.bindLifecycle())
            ?.subscribe(aideObserver())
    }

    /** The assistant already bound to the clinic, reported to the view as an application's result is. */
    fun loadBindInfo() {
        model?.bindAideInfo()
            ?.compose(view?.bindLifecycle())
            ?.subscribe(aideObserver())
    }

    /**
     * Builds a new observer for each request. Success passes true with the bean, which may be
     * null. Error passes false and null, so the view gets no error detail.
     */
    private fun aideObserver() = object : BaseHttpObserver<AideBean>(){

                override fun onSuccess(bean: AideBean?) {
                    view?.onAideLoaded(true, bean)
                }
                override fun onError(e: ApiException2) {
                    view?.onAideLoaded(false, null)
                }

                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }
            }

    override fun onAttach() {
        model = AideModeModel()
    }


}
