/*
 * Presenter of the patient data screen: loads the patient and saves the edited data (name,
 * nickname, gender, age, mobile, labels). The data source exists only between onAttach and
 * onDetach; each request is bound to the screen's lifecycle and reports a success flag.
 */
package com.taltevan.working.mvp.presenter

import app.product.LabelRepository
import app.product.PatientRemoteSource
import basemodule.BasePresenter2
import com.taltevan.base.net.ApiException2
import com.taltevan.common.entity.PatientBean
import http.rx.BaseHttpObserver
import io.reactivex.rxjava3.disposables.Disposable
import mvp.contract.PatientDataContract

class PatientDataPresenter(iView: PatientDataContract.View) :
    BasePresenter2<PatientDataContract.View>(iView), PatientDataContract.Presenter {

    private var model: LabelRepository? = null

    override fun onAttach() {
        model = PatientRemoteSource()
    }

    override fun onDetach() {
        model = null
    }

    override fun loadPatient(patientId: String) {
        model?.getPatientInfo2(patientId)
            ?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<PatientBean>() {
                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }

                override fun onSuccess(t: PatientBean?) {
                    view?.onPatientLoaded(true, t)
                }

                override fun onError(exception: ApiException2) {
                    view?.onPatientLoaded(false, null)
                }
            })
    }

    override fun savePatient(patient: PatientBean) {
        view?.showLoading(true)
        model?.savePatientInfoAndLabel2(patient)
            ?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<Any>() {
                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }

                override fun onSuccess(t: Any?) {
                    view?.showLoading(false)
                    view?.onSaveResult(true)
                }

                override fun onError(exception: ApiException2) {
                    view?.showLoading(false)
                    view?.onSaveResult(false)
                }
            })
    }
}
