/*
 * Presenter of the all-patients screen: loads all patients and turns the letter groups into one
 * list of rows (a title row per letter, then its patients), and shares a product or an article
 * with the picked patients. The data sources exist only between onAttach and onDetach; each request
 * is bound to the screen's lifecycle.
 */
package com.taltevan.working.mvp.presenter

import app.product.LabelRepository
import app.product.MessageApi
import app.product.MessageApiImpl
import app.product.PatientRemoteSource
import app.product.WriteOffModel
import app.product.WriteOffModelImpl
import basemodule.BasePresenter2
import com.taltevan.base.net.ApiException2
import com.taltevan.common.entity.PatientBean
import com.taltevan.common.entity.type.MsgTypeEnum
import com.taltevan.working.entity.AZItemEntity
import com.taltevan.working.entity.res.AZPatientsResBean
import http.rx.BaseHttpObserver
import io.reactivex.rxjava3.disposables.Disposable
import mvp.contract.PatientsContract

/**
 * Rows handed to the view are AZItemEntity wrappers. The share methods take that same row type and
 * strip out title rows themselves, so the screen may pass its selection as it stands.
 */
class AllPatientsPresenter(iView: PatientsContract.PatientsView) :
    BasePresenter2<PatientsContract.PatientsView>(iView), PatientsContract.Presenter {

    /**
     * patientModel loads the list, shopModel pushes products and messageModel pushes articles. All
     * are null outside onAttach..onDetach, and calls made then do nothing.
     */
    private var patientModel: LabelRepository? = null
    private var shopModel: WriteOffModel? = null
    private var messageModel: MessageApi? = null

    override fun onAttach() {
        patientModel = PatientRemoteSource()
        shopModel = WriteOffModelImpl()
        messageModel = MessageApiImpl()
    }

    override fun onDetach() {
        patientModel = null
        shopModel = null
        messageModel = null
    }

    override fun refreshPatients() {
        // Both arguments are fixed at 0 here and passed to getPatientList2 as they stand.
        patientModel?.getPatientList2(0, 0)
            ?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<ArrayList<AZPatientsResBean>>() {
                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }

                // Example: groups A with [p1, p2] and B with [p3] flatten to five rows: A-title,
                // p1, p2, B-title, p3, each carrying its group's letter in sortLetters.
                override fun onSuccess(t: ArrayList<AZPatientsResBean>?) {
                    val rows = ArrayList<AZItemEntity<PatientBean>>()
                    // A null body yields an empty row list that is still reported as success.
                    t?.forEach { group ->
                        rows.add(AZItemEntity<PatientBean>().apply {
                            // The title row's value is the group's titleBean, which may be null.
                            value = group.titleBean
                            isTitle = true
                            sortLetters = group.head
                        })
                        // Patient rows leave isTitle unset, so it keeps AZItemEntity's default.
                        // The server's order is kept within and across groups.
                        group.patientVo.forEach { patient ->
                            rows.add(AZItemEntity<PatientBean>().apply {
                                value = patient
                                sortLetters = group.head
                            })
                        }
                    }
                    view?.onPatientsLoaded(true, rows)
                }

                override fun onError(exception: ApiException2) {
                    view?.onPatientsLoaded(false, null)
                }
            })
    }

    /**
     * bizId names the product. Patient ids come from patientIds, and an empty selection still
     * sends the request with no ids.
     */
    override fun shareGoods(patientList: List<AZItemEntity<PatientBean>>, bizId: String) {
        shopModel?.pushOrderProduct(bizId, patientIds(patientList))
            ?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<Any>() {
                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }

                override fun onSuccess(t: Any?) {
                    view?.onGoodsShared(true)
                }

                override fun onError(exception: ApiException2) {
                    view?.onGoodsShared(false)
                }
            })
    }

    override fun shareArticles(patientList: List<AZItemEntity<PatientBean>>, bizId: String) {
        // Articles go out as a NOTICE message with the second argument null. The shared bizId
        // names the article.
        messageModel?.pushMsg2(MsgTypeEnum.NOTICE, null, bizId, patientIds(patientList))
            ?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<Any>() {
                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }

                override fun onSuccess(t: Any?) {
                    view?.onArticleShared(true)
                }

                override fun onError(exception: ApiException2) {
                    view?.onArticleShared(false)
                }
            })
    }

    /** The ids of the picked patients (title rows carry none). */
    private fun patientIds(list: List<AZItemEntity<PatientBean>>): List<String> =
        list.filter { !it.isTitle }.mapNotNull { it.value?.id }
}
