/*
 * Asks the server for check information about the current probe connection and hands the result to
 * the view with a success flag. The client exists only between onAttach and onDetach, so outside
 * that window checkProbeLink sends nothing.
 */
package com.calnero.mzt.mvp.presenter

import api.check.CheckApiClient
import app.callback.ProbeCheckContract
import basemodule.BasePresenter2
import com.taltevan.base.BaseConfig
import com.taltevan.base.net.ApiException2
import com.taltevan.common.entity.CheckInfoBean
import com.calnero.baseprobe.ProbeLinkTypeEnum
import com.calnero.baseprobe.UsbDeviceInstance
import http.rx.BaseHttpObserver
import io.reactivex.rxjava3.disposables.Disposable

class ProbeCheckPresenter(iVew: ProbeCheckContract.ProbeCheckView) :
    BasePresenter2<ProbeCheckContract.ProbeCheckView>(iVew),
    ProbeCheckContract.ProbeCheckPresenterContract {
    private var probeCheckService: CheckApiClient? = null
    override fun onAttach() {
        probeCheckService = CheckApiClient()
    }

    override fun onDetach() {
        probeCheckService = null
    }

    override fun checkProbeLink() {
        // USB probe when one is attached, otherwise WiFi probe
        val mProbeType =
            if (UsbDeviceInstance.getInstance().findProbe()) ProbeLinkTypeEnum.USBProbe.value() else ProbeLinkTypeEnum.WIFIProbe.value()
        // The user id and the link type are the only real values; the other two arguments are sent
        // as empty strings.
        probeCheckService?.getCheckInfo(BaseConfig.getUid().orEmpty(), "", mProbeType, "")
            ?.compose(view?.bindLifecycle()!!)
            ?.subscribe(object : BaseHttpObserver<CheckInfoBean>(true) {
                override fun onSuccess(bean: CheckInfoBean?) {
                    view?.checkInfoResult(true, bean)
                }

                override fun onError(e: ApiException2) {
                    view?.checkInfoResult(false, null)
                }

                // Registered with the base presenter like the identity requests, so it is tracked
                // alongside them.
                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }
            })
    }
}
