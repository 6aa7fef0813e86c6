/*
 * Pushes a message of a given type and content to every patient currently held in
 * PatientSelection. Success or failure goes back to the view as a boolean through onSuccess. The
 * API object exists only between onAttach and onDetach.
 */
package com.taltevan.working.mvp.presenter

import app.product.MessageApi
import app.product.MessageApiImpl
import basemodule.BasePresenter2
import com.taltevan.base.net.ApiException2
import com.taltevan.common.entity.type.MsgTypeEnum
import com.taltevan.working.PatientSelection
import http.rx.BaseHttpObserver
import io.reactivex.rxjava3.disposables.Disposable
import mvp.contract.MessageCallbacks

/**
 * 消息发送 Presenter，负责消息推送 API 调用。
 */
class MessagePresenter(
    iView: MessageCallbacks.SuccessCallback
) : BasePresenter2<MessageCallbacks.SuccessCallback>(iView),
    MessageCallbacks.MessageCallback {

    private var messageApi: MessageApi? = null

    override fun onAttach() {
        messageApi = MessageApiImpl()
    }

    override fun onDetach() {
        messageApi = null
    }

    override fun sendMessage(msgType: MsgTypeEnum, content: String) {
        // A null or empty selection reports false straight away, without calling the API.
        if ((PatientSelection.getPatients()?.size ?: 0) == 0) {
            getView()?.onSuccess(false)
            return
        }

        // Patient ids are collected in selection order and sent as the recipient list.
        val pids = mutableListOf<String>()
        PatientSelection.getPatients()?.forEach {
            pids.add(it.id!!)
        }

        messageApi?.pushMsg2(msgType, content, null, pids)
            ?.compose(getView()?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<Any>() {
                override fun onSuccess(t: Any?) {
                    getView()?.onSuccess(true)
                }

                override fun onError(e: ApiException2) {
                    getView()?.onSuccess(false)
                }

                // Registers the push subscription with the base presenter as soon as it starts.
                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }
            })
    }
}
