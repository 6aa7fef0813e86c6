/*
 * Presenter of the consultation list. loadData fetches the assistant consultation entry;
 * syncConversations asks the server for the patients behind the SDK conversations (their user
 * names are patient ids), keeps them in PatientSelection's patient map and has the rows redrawn so
 * they show the patients' names and avatars; deleteConsultation removes the assistant entry on the
 * server. The sources exist only between onAttach and onDetach.
 */
package com.taltevan.working.mvp.presenter

import app.product.LabelRepository
import app.product.MessageApi
import app.product.MessageApiImpl
import app.product.PatientRemoteSource
import basemodule.BasePresenter2
import cn.jpush.im.android.api.model.Conversation
import cn.jpush.im.android.api.model.UserInfo
import com.taltevan.base.net.ApiException2
import com.taltevan.common.entity.PatientBean
import com.taltevan.working.PatientSelection
import com.taltevan.working.entity.AssistantConsultationBean
import contract.ConversationListContract
import http.rx.BaseHttpObserver
import io.reactivex.rxjava3.disposables.Disposable

class ConversationPresenter(iView: ConversationListContract.View) :
    BasePresenter2<ConversationListContract.View>(iView), ConversationListContract.Presenter {

    private var messageApi: MessageApi? = null
    private var patientSource: LabelRepository? = null

    override fun onAttach() {
        messageApi = MessageApiImpl()
        patientSource = PatientRemoteSource()
    }

    override fun onDetach() {
        messageApi = null
        patientSource = null
    }

    override fun loadData() {
        messageApi?.queryMyAssistantConsultationInfo2()
            ?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<AssistantConsultationBean>() {
                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }

                override fun onSuccess(t: AssistantConsultationBean?) {
                    view?.onDataLoaded(true, t)
                }

                override fun onError(exception: ApiException2) {
                    view?.onDataLoaded(false, null)
                }
            })
    }

    override fun syncConversations(conversations: List<Conversation>) {
        val ids = conversations.mapNotNull { (it.targetInfo as? UserInfo)?.userName ?: it.targetId }.distinct()
        if (ids.isEmpty()) return
        patientSource?.getPatientInfoList(ids)
            ?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<Map<String, PatientBean>>(false) {
                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }

                override fun onSuccess(t: Map<String, PatientBean>?) {
                    if (t.isNullOrEmpty()) return
                    PatientSelection.putPatients(t)
                    view?.notifyAdapterChanged()
                }

                override fun onError(exception: ApiException2) {
                    // Rows keep the names the SDK knows.
                }
            })
    }

    override fun deleteConsultation() {
        messageApi?.deleteMyAssistantDialog2()
            ?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<Any>() {
                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }

                override fun onSuccess(t: Any?) {
                    view?.onConsultationDeleted(true)
                }

                override fun onError(exception: ApiException2) {
                    view?.onConsultationDeleted(false)
                }
            })
    }
}
