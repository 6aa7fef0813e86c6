/*
 * Asks the check API whether a device is valid for a mobile number and clinic, and hands the view
 * a success flag with the returned entity. The client exists only between onAttach and onDetach,
 * and the request is composed with the view's bindLifecycle transformer and registered through
 * addDisposable when it starts.
 */
package com.calnero.mzt.mvp.presenter

import api.check.CheckApiClient
import app.callback.DeviceCheckContract
import basemodule.BasePresenter2
import com.taltevan.base.entity.HttpResult
import com.taltevan.base.net.ApiException2
import com.taltevan.common.entity.CheckDeviceEntity
import http.rx.BaseHttpObserver
import io.reactivex.rxjava3.disposables.Disposable

class DeviceCheckPresenter : BasePresenter2<DeviceCheckContract.View>, DeviceCheckContract.Presenter {

    constructor(iView : DeviceCheckContract.View) : super(iView)

    /**
     * Null before onAttach and after onDetach, so checkDevice does nothing in those windows
     * because of the safe calls.
     */
    private var model: CheckApiClient? = null

    override fun onAttach() {
        model = CheckApiClient()
    }

    override fun onDetach() {
        model = null
    }

    override fun checkDevice(mobile: String, clinicId: String) {
        model?.getCheckDevice(mobile, clinicId)?.compose(view?.bindLifecycle<HttpResult<CheckDeviceEntity>>())?.subscribe(object : BaseHttpObserver<CheckDeviceEntity>() {
            override fun onStart(d: Disposable) {
                addDisposable(d)
            }

            override fun onSuccess(checkDeviceEntity: CheckDeviceEntity?) {
                view?.onCheckDeviceResult(true, checkDeviceEntity)
            }

            // The error details are dropped, and the view gets false with a null entity.
            override fun onError(e: ApiException2) {
                view?.onCheckDeviceResult(false, null)
            }
        })
    }

}
