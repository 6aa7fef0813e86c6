/*
 * Presenter of the appointment list: pages through the clinic's appointments with the clinic
 * service (clinic/getAppointmentList.do). A refresh asks for page 1, a load-more for the page after
 * the last one loaded; a failed load-more leaves the page where it was. The service exists only
 * between onAttach and onDetach, and each request is bound to the screen's lifecycle.
 */
package com.taltevan.working.mvp.presenter

import app.product.ClinicRepositoryImpl
import app.product.ClinicService
import basemodule.BasePresenter2
import com.taltevan.base.net.ApiException2
import com.taltevan.common.entity.res.ListResBean
import com.taltevan.working.entity.ClinicAppointmentBean
import http.rx.BaseHttpObserver
import io.reactivex.rxjava3.disposables.Disposable
import mvp.contract.AppointmentListContract

class AppointmentListPresenter(iView: AppointmentListContract.View) :
    BasePresenter2<AppointmentListContract.View>(iView), AppointmentListContract.Presenter {

    private var model: ClinicService? = null
    private var pageNo = 1

    override fun onAttach() {
        model = ClinicRepositoryImpl()
    }

    override fun onDetach() {
        model = null
    }

    override fun loadAppointments(isMore: Boolean) {
        val page = if (isMore) pageNo + 1 else 1
        model?.listAppointments(page, getPageSize())
            ?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<ListResBean<ClinicAppointmentBean>>() {
                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }

                override fun onSuccess(t: ListResBean<ClinicAppointmentBean>?) {
                    pageNo = page
                    view?.onAppointmentsLoaded(true, isMore, t)
                }

                override fun onError(exception: ApiException2) {
                    view?.onAppointmentsLoaded(false, isMore, null)
                }
            })
    }
}
