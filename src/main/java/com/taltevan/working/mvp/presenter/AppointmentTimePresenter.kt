/*
 * Saves a list of appointment times for the view. saveTimeList serializes the list to JSON and
 * sends it through a ClinicService created in onAttach. Outside the attach–detach window the save
 * is skipped and no result is reported. The response body is ignored; the view only learns success
 * or failure through onSaveResult.
 */
package com.taltevan.working.mvp.presenter

import basemodule.BasePresenter2
import com.google.gson.Gson
import com.taltevan.base.net.ApiException2
import com.taltevan.working.entity.AppointmentTimeBean
import mvp.contract.AppointmentCallbacks
import http.rx.BaseHttpObserver
import io.reactivex.rxjava3.disposables.Disposable
import app.product.ClinicRepositoryImpl
import app.product.ClinicService

class AppointmentTimePresenter(iView: AppointmentCallbacks.AppointmentListener) :
    BasePresenter2<AppointmentCallbacks.AppointmentListener>(
        iView
    ), AppointmentCallbacks.AppointmentTimeListener {
    private var appointmentModel: ClinicService? = null


    override fun onDetach() {
        appointmentModel = null
    }

    override fun saveTimeList(timeList: List<AppointmentTimeBean>) {
        // Gson turns the list into a JSON array string, so an empty list is still sent as "[]"
        // rather than skipped.
        val timeJson = Gson().toJson(timeList)
        // Only the appointment time argument is passed; the others keep their defaults
        appointmentModel?.saveClinicConfig(registerTimeScope = timeJson)
            ?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<Any>() {
                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }

                override fun onError(e: ApiException2) {
                    view?.onSaveResult(false)
                }

                override fun onSuccess(data: Any?) {
                    view?.onSaveResult(true)
                }
            })
    }

    override fun onAttach() {
        appointmentModel = ClinicRepositoryImpl()
    }


}
