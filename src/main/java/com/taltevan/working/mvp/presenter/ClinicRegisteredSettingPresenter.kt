/*
 * Presenter of the online appointment settings screen: loads the clinic's settings and saves one
 * setting at a time (only the changed field is sent). The clinic model exists only between
 * onAttach and onDetach; each request is bound to the screen's lifecycle and reports a success flag
 * with the value that was asked for.
 */
package com.taltevan.working.mvp.presenter

import app.product.ClinicRepositoryImpl
import app.product.ClinicService
import basemodule.BasePresenter2
import com.taltevan.base.entity.HttpResult
import com.taltevan.base.net.ApiException2
import com.taltevan.common.AppConfig
import com.taltevan.working.entity.ClinicConfigInfo
import http.rx.BaseHttpObserver
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import mvp.contract.ClinicRegisteredSettingContract

/**
 * Every setter sends its own request. Results are not merged into the loaded ClinicConfigInfo
 * here, so the view has to keep its shown state from the callbacks.
 */
class ClinicRegisteredSettingPresenter(iView: ClinicRegisteredSettingContract.ClinicRegisteredSettingView) :
    BasePresenter2<ClinicRegisteredSettingContract.ClinicRegisteredSettingView>(iView),
    ClinicRegisteredSettingContract.Presenter {

    private var model: ClinicService? = null

    override fun onAttach() {
        model = ClinicRepositoryImpl()
    }

    override fun onDetach() {
        model = null
    }

    /**
     * AppConfig.clinicId is read when the call is made, not when the presenter is created.
     */
    override fun loadConfig() {
        model?.getClinicConfig2(AppConfig.clinicId)
            ?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<ClinicConfigInfo>() {
                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }

                override fun onSuccess(t: ClinicConfigInfo?) {
                    view?.onConfigLoaded(true, t)
                }

                override fun onError(exception: ApiException2) {
                    view?.onConfigLoaded(false, null)
                }
            })
    }

    /**
     * saveClinicConfig is called with only the named argument, and the callback echoes days back,
     * so the view can roll back or confirm the exact value it asked for.
     */
    override fun setAdvanceDays(days: Int) {
        save(model?.saveClinicConfig(registerAdvanceTime = days)) { view?.onAdvanceDaysSet(it, days) }
    }

    override fun setServiceSwitch(enabled: Boolean) {
        save(model?.saveClinicConfig(registerSwitch = enabled)) { view?.onServiceSwitchSet(it, enabled) }
    }

    override fun setPushSwitch(enabled: Boolean) {
        save(model?.saveClinicConfig(registerPushSwitch = enabled)) { view?.onPushSwitchSet(it, enabled) }
    }

    override fun setDisturbSwitch(enabled: Boolean) {
        save(model?.saveClinicConfig(registerDisturbSwitch = enabled)) { view?.onDisturbSwitchSet(it, enabled) }
    }

    /**
     * Start and end times go in one request and come back in one callback. They are passed through
     * as strings, unchecked here.
     */
    override fun setDisturbTime(startTime: String, endTime: String) {
        save(model?.saveClinicConfig(registerDisturbStartTime = startTime, registerDisturbEndTime = endTime)) {
            view?.onDisturbTimeSet(it, startTime, endTime)
        }
    }

    /**
     * Shared by every setter. Each caller's lambda closes over the value it asked for, so the view
     * gets that value rather than anything the server returned. A null call, when the model is
     * gone, never invokes result at all.
     */
    private fun save(call: Observable<HttpResult<Any>>?, result: (Boolean) -> Unit) {
        call?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<Any>() {
                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }

                override fun onSuccess(t: Any?) {
                    result(true)
                }

                override fun onError(exception: ApiException2) {
                    result(false)
                }
            })
    }
}
