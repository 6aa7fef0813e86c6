/*
 * Supports the main screen. It fetches the remote config and saves it through AppConfig, and it
 * uploads the device location (longitude and latitude as text), which it also keeps in
 * DataCacheSP for the loggers; the place the server finds for it is kept in AppConfig. The repositories exist only between onAttach and onDetach, so calls
 * made outside that window do nothing. Requests are tied to the view lifecycle, and their
 * Disposables are registered with addDisposable.
 */
package com.calnero.mzt.mvp.presenter

import api.check.CommonRepository
import api.check.ConfigApi
import app.callback.MainView
import basemodule.BasePresenter2
import com.calnero.platform.utlis.sputils.DataCacheSP
import com.taltevan.base.net.ApiException2
import com.taltevan.common.AppConfig
import com.taltevan.common.entity.ConfigBean
import com.taltevan.common.entity.GeoInfoEntity
import http.rx.BaseHttpObserver
import io.reactivex.rxjava3.disposables.Disposable

class MainPresenter(iView: MainView.MainViewCallback) :
    BasePresenter2<MainView.MainViewCallback>(iView), MainView.Presenter {

    private var configApi: ConfigApi? = null

    override fun onAttach() {
        configApi = CommonRepository()
    }

    override fun onDetach() {
        configApi = null
    }

    override fun getConfig() {
        // A non-null list is saved into AppConfig; a failure keeps the config saved before.
        configApi?.getConfig()
            ?.compose(view?.bindLifecycle())?.subscribe(object : BaseHttpObserver<List<ConfigBean>>() {
                override fun onSuccess(list: List<ConfigBean>?) { list?.let { AppConfig.saveConfigs(it) } }
                override fun onError(e: ApiException2) {}
                override fun onStart(d: Disposable) { addDisposable(d) }
            })
    }

    override fun uploadLocation(longitude: String, latitude: String) {
        DataCacheSP.getInstance().setLongitude(longitude)
        DataCacheSP.getInstance().setLatitude(latitude)
        // The server answers with the place of the fix, which AppConfig keeps; a failure keeps
        // the place known before, and the next fix is uploaded again.
        configApi?.getGeoInfo2(longitude, latitude)
            ?.compose(view?.bindLifecycle())?.subscribe(object : BaseHttpObserver<GeoInfoEntity>(false) {
                override fun onSuccess(o: GeoInfoEntity?) { o?.let { AppConfig.geoInfoValue = it } }
                override fun onError(e: ApiException2) {}
                override fun onStart(d: Disposable) { addDisposable(d) }
            })
    }
}
