/*
 * Builds the patient group tree for the view when it has no groups yet. It fetches A-to-Z patient
 * partitions through a LabelRepository created in onAttach and turns each partition into one tree
 * node. Calls made before onAttach or after onDetach do nothing. The request is bound to the
 * view's lifecycle and its Disposable is registered on start. The view receives the tree on
 * success, or false with null on error.
 */
package com.taltevan.working.mvp.presenter

import basemodule.BasePresenter2
import com.taltevan.base.net.ApiException2
import com.taltevan.working.entity.PatientGroupTitle
import com.taltevan.working.entity.PatientGroupTree
import com.taltevan.working.entity.res.AZPatientsResBean
import mvp.contract.PatientGroupCallbacks
import http.rx.BaseHttpObserver
import io.reactivex.rxjava3.disposables.Disposable
import app.product.LabelRepository
import app.product.PatientRemoteSource

/**
 * @Description:创建AZ患者分组的Presenter
 */
class PatientGroupPresenter(iView: PatientGroupCallbacks.PatientGroupListener) :
    BasePresenter2<PatientGroupCallbacks.PatientGroupListener>(
        iView
    ), PatientGroupCallbacks.PatientGroupActionListener {

    private var patientModel: LabelRepository? = null

    override fun onDetach() {
        patientModel = null
    }

    override fun loadGroupTree() {
        patientModel?.getPatientList2(1, 0)?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<ArrayList<AZPatientsResBean>>() {
                override fun onSuccess(data: ArrayList<AZPatientsResBean>?) {
                    val groupTree = ArrayList<PatientGroupTree>()
                    // Each partition becomes one node whose title carries its head, its patient
                    // count and its index. For example, partitions "A" with 3 patients and "B"
                    // with 1 give titles (A, 3, 0) and (B, 1, 1). A null response leaves the list
                    // empty, and the view still gets true with an empty tree.
                    data?.forEachIndexed { i, bean ->
                        groupTree.add(
                            PatientGroupTree(
                                PatientGroupTitle(
                                    bean.head,
                                    bean.patientVo.size,
                                    i
                                ), bean.patientVo
                            )
                        )
                    }
                    view?.onGroupTreeLoaded(true, groupTree)
                }

                override fun onError(e: ApiException2) {
                    view?.onGroupTreeLoaded(false, null)
                }

                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }

            })
    }


    override fun onAttach() {
        patientModel = PatientRemoteSource()
    }

}
