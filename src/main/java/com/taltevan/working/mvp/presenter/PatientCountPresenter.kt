/*
 * Sends a patient status update through a repository that exists only between onAttach and
 * onDetach, then reports the outcome to the attached view as a success flag plus a status value.
 * The request is bound to the view's lifecycle, and its subscription is handed to the base
 * presenter through addDisposable.
 */
package com.taltevan.working.mvp.presenter

import app.product.LabelRepository
import app.product.PatientRemoteSource
import basemodule.BasePresenter2
import com.taltevan.base.net.ApiException2
import http.rx.BaseHttpObserver
import io.reactivex.rxjava3.disposables.Disposable
import mvp.contract.PatientStatusCallbacks

class PatientCountPresenter(iView: PatientStatusCallbacks.PatientStatusListener) :
    BasePresenter2<PatientStatusCallbacks.PatientStatusListener>(iView),
    PatientStatusCallbacks.PatientStatusActionListener {
    private var model: LabelRepository? = null

    override fun onAttach() {
        model = PatientRemoteSource()
    }

    override fun onDetach() {
        model = null
    }

    override fun toggleBlacklist(patientId: String, status: Int) {
        // Before onAttach or after onDetach the model is null, so no request is made and the view
        // gets no callback.
        model?.updateBlackList2(patientId)?.compose(view?.bindLifecycle())?.subscribe(object : BaseHttpObserver<Int>() {
            override fun onSuccess(s: Int?) {
                // 服务端未返回状态时沿用请求的状态
                view?.onStatusChanged(true, s ?: status)
            }

            override fun onError(e: ApiException2) {
                // A failure carries no status value, so the view receives null alongside false.
                view?.onStatusChanged(false, null)
            }

            override fun onStart(d: Disposable) {
                addDisposable(d)
            }
        })
    }
}
