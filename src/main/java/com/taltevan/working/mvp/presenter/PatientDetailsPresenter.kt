/*
 * Presenter of the patient details screen: loads the patient, pages through the medical records
 * (a refresh asks for page 1, a load-more for the next page; the screen hears whether more pages
 * follow), deletes a record and saves the patient's labels ("#"-joined). The data source exists
 * only between onAttach and onDetach; each request is bound to the screen's lifecycle.
 */
package com.taltevan.working.mvp.presenter

import app.product.LabelRepository
import app.product.PatientRemoteSource
import basemodule.BasePresenter2
import com.taltevan.base.net.ApiException2
import com.taltevan.common.entity.PatientBean
import com.taltevan.working.entity.res.MedicalRecordListOldRes
import com.taltevan.working.entity.res.MedicalRecordListRes
import http.rx.BaseHttpObserver
import io.reactivex.rxjava3.disposables.Disposable
import mvp.contract.PatientDetailsContract

/**
 * Every request goes through the shared model and is registered with addDisposable in onStart;
 * while model is null (before onAttach or after onDetach) the safe calls send nothing and the view
 * gets no callback.
 */
class PatientDetailsPresenter(iView: PatientDetailsContract.View) :
    BasePresenter2<PatientDetailsContract.View>(iView), PatientDetailsContract.Presenter {

    private var model: LabelRepository? = null
    /**
     * The last medical-record page that loaded successfully. loadMedicalRecords and
     * loadFollowMedicalRecords both read and write this counter, so a load-more in one of them
     * continues from the page the other reached.
     */
    private var pageNo = 1

    override fun onAttach() {
        model = PatientRemoteSource()
    }

    override fun onDetach() {
        model = null
    }

    override fun getPatientInfo(patientId: String) {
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

    override fun loadMedicalRecords(patientId: String, isMore: Boolean) {
        // For example, after page 2 has loaded, a load-more asks for page 3 and a refresh asks for
        // page 1. The counter moves only in onSuccess, so a failed request leaves it where it was.
        val page = if (isMore) pageNo + 1 else 1
        model?.getPatientMedicalRecordList2(patientId, page, getPageSize())
            ?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<MedicalRecordListOldRes>() {
                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }

                override fun onSuccess(t: MedicalRecordListOldRes?) {
                    pageNo = page
                    // More pages follow while the total exceeds the records covered so far. With a
                    // page size of 10 and a total of 25, page 2 gives 25 > 20 (more) and page 3
                    // gives 25 > 30 (none). A null reply still counts as success, with no rows and
                    // no more pages.
                    view?.onMedicalRecordsLoaded(true, isMore, t != null && t.total > page * getPageSize(), t?.rows)
                }

                override fun onError(exception: ApiException2) {
                    view?.onMedicalRecordsLoaded(false, isMore, false, null)
                }
            })
    }

    override fun loadFollowMedicalRecords(patientId: String, isMore: Boolean, clinicId: String) {
        val page = if (isMore) pageNo + 1 else 1
        // Pages the same way as loadMedicalRecords, also passing the clinic id, with a different
        // reply type; the result reaches the same view callback.
        model?.getMedicalRecords(patientId, page, getPageSize(), clinicId)
            ?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<MedicalRecordListRes>() {
                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }

                override fun onSuccess(t: MedicalRecordListRes?) {
                    pageNo = page
                    view?.onMedicalRecordsLoaded(true, isMore, t != null && t.total > page * getPageSize(), t?.rows)
                }

                override fun onError(exception: ApiException2) {
                    view?.onMedicalRecordsLoaded(false, isMore, false, null)
                }
            })
    }

    override fun deleteMedicalRecord(id: Int) {
        model?.delMedicalRecord2(id)
            ?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<Any>() {
                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }

                override fun onSuccess(t: Any?) {
                    // The id goes back on both outcomes, so the view knows which record the result
                    // is about.
                    view?.onMedicalRecordDeleted(true, id)
                }

                override fun onError(exception: ApiException2) {
                    view?.onMedicalRecordDeleted(false, id)
                }
            })
    }

    override fun saveLabels(patientId: String, labels: List<String>?) {
        // For example, ["a", "b"] gives "a#b"; a null list and an empty list both give "".
        val labelStr = labels?.joinToString("#") ?: ""
        // The fresh bean carries only the id and the label; every other field keeps whatever value
        // PatientBean() starts with.
        val patient = PatientBean()
        patient.id = patientId
        patient.label = labelStr
        model?.savePatientInfoAndLabel2(patient)
            ?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<Any>() {
                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }

                override fun onSuccess(t: Any?) {
                    // The joined string is passed back on both outcomes, so the view gets exactly
                    // the label text that was sent.
                    view?.onLabelSaved(true, labelStr)
                }

                override fun onError(exception: ApiException2) {
                    view?.onLabelSaved(false, labelStr)
                }
            })
    }
}
