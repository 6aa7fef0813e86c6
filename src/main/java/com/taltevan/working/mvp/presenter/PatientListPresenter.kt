/*
 * Loads all patients grouped by initial and flattens them into a single list of title and patient
 * rows for an A-to-Z view. loadPatients fetches the partitions through a LabelRepository created
 * in onAttach. groupPatients then builds the rows and the total patient count and hands both to
 * the view. Before onAttach or after onDetach the load does nothing.
 */
package com.taltevan.working.mvp.presenter

import basemodule.BasePresenter2
import com.taltevan.base.net.ApiException2
import com.taltevan.common.entity.PatientBean
import com.taltevan.working.entity.AZItemEntity
import com.taltevan.working.entity.res.AZPatientsResBean
import contract.PatientListCallbacks
import http.rx.BaseHttpObserver
import io.reactivex.rxjava3.disposables.Disposable
import app.product.LabelRepository
import app.product.PatientRemoteSource

class PatientListPresenter(iView: PatientListCallbacks.PatientListListener) :
    BasePresenter2<PatientListCallbacks.PatientListListener>(
        iView
    ), PatientListCallbacks.PatientListActionListener {
    private var patientModel: LabelRepository? = null

    override fun onDetach() {
        patientModel = null
    }

    override fun loadPatients() {
        patientModel?.getPatientList2(0, 0)?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<ArrayList<AZPatientsResBean>>() {
                override fun onSuccess(data: ArrayList<AZPatientsResBean>?) {
                    groupPatients(data)
                }

                override fun onError(e: ApiException2) {
                    view?.onPatientListLoaded(false, 0, null)
                }

                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }

            })
    }

    override fun onAttach() {
        patientModel = PatientRemoteSource()
    }

    private fun groupPatients(patients: ArrayList<AZPatientsResBean>?) {
        // Null or empty data counts as success with zero patients and no rows. The error path also
        // sends zero and null, but with false, so only the flag separates the two cases.
        if (patients.isNullOrEmpty()) {
            view?.onPatientListLoaded(true, 0, null)
            return
        }
        var patientCount = 0
        val az = ArrayList<AZItemEntity<PatientBean>>()
        // Each partition adds a title row, holding its titleBean with its head as the sort letter,
        // followed by one row per patient. For example, A with 2 patients and B with 1 give five
        // rows (title A, two patients, title B, one patient) and a count of 3.
        patients.forEach { partition ->
            patientCount += partition.patientVo.size //计算患者总量
            az.add(AZItemEntity<PatientBean>().apply {
                value = partition.titleBean
                isTitle = true
                sortLetters = partition.head
            })
            partition.patientVo.forEach { patient ->
                az.add(AZItemEntity<PatientBean>().apply { value = patient })
            }
        }
        view?.onPatientListLoaded(true, patientCount, az)
    }
}
