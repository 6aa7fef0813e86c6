/*
 * Fetches two independent lists for the propaganda tools screen: ad entries from a
 * ChannelRemoteSource and tool entries from a ClinicService. onAttach creates both sources and
 * onDetach nulls them. Outside that window, loadAds and loadPropagandaTools return without sending
 * a request or notifying the view. Each request is bound to the view's lifecycle and registers its
 * Disposable on start. It reports through its own view callback, with true and the data or false
 * and null, so the view handles each result separately.
 */
package com.taltevan.working.mvp.presenter

import api.check.ChannelRemoteSource
import api.check.ChannelRemoteSourceImpl
import basemodule.BasePresenter2
import com.taltevan.base.net.ApiException2
import com.taltevan.common.entity.AdBean
import com.taltevan.working.entity.ClinicPropagandaToolsBean
import contract.PropagandaCallbacks
import http.rx.BaseHttpObserver
import io.reactivex.rxjava3.disposables.Disposable
import app.product.ClinicRepositoryImpl
import app.product.ClinicService

/**
 * @Description:宣传工具对应的请求Presenter
 */
class PropagandaPresenter(iView: PropagandaCallbacks.PropagandaListener) :
    BasePresenter2<PropagandaCallbacks.PropagandaListener>(iView), PropagandaCallbacks.PropagandaActionListener {
    private var propagandaModel: ClinicService? = null
    private var adModel: ChannelRemoteSource? = null

    override fun onDetach() {
        propagandaModel = null
        adModel = null
    }

    override fun loadAds() {
        // The argument 9 is passed to getAdList unchanged. A failed request yields
        // onAdsLoaded(false, null) rather than an empty list, so the view must tell failure from
        // an empty result by the flag.
        adModel?.getOperationList(9)?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<List<AdBean>>() {
                override fun onError(e: ApiException2) {
                    view?.onAdsLoaded(false, null)
                }

                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }

                override fun onSuccess(data: List<AdBean>?) {
                    view?.onAdsLoaded(true, data)
                }

            })

    }

    override fun loadPropagandaTools() {
        propagandaModel?.listPropagandaTools()
            ?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<ArrayList<ClinicPropagandaToolsBean>>() {
                override fun onError(e: ApiException2) {
                    view?.onPropagandaToolsLoaded(false, null)
                }

                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }

                override fun onSuccess(data: java.util.ArrayList<ClinicPropagandaToolsBean>?) {
                    view?.onPropagandaToolsLoaded(true, data)
                }

            })
    }

    override fun onAttach() {
        propagandaModel = ClinicRepositoryImpl()
        adModel = ChannelRemoteSourceImpl()
    }

}
