/*
 * Drives a message screen: it fetches paged message lists, marks single messages and all
 * messages read through a MessageApi, and reports each outcome to the view as a success flag plus
 * data. The service exists only between onAttach and onDetach, and every call goes through safe
 * calls, so a request made outside that window is skipped. Each request is bound to the view's
 * lifecycle through compose, and its Disposable is handed to addDisposable when the subscription
 * starts.
 */
package com.calnero.mzt.mvp.presenter

import basemodule.BasePresenter2
import app.callback.SystemMessageContract
import com.taltevan.base.net.ApiException2
import com.taltevan.working.entity.MyMsgBean
import com.taltevan.working.entity.res.MyMsgListRes
import http.rx.BaseHttpObserver
import io.reactivex.rxjava3.disposables.Disposable
import app.product.MessageApi
import app.product.MessageApiImpl

class MyMsgPresenter(iView: SystemMessageContract.View2) : BasePresenter2<SystemMessageContract.View2>(iView), SystemMessageContract.Presenter {

    private var service: MessageApi? = null
    /**
     * Page number of the latest list request, starting at 1; only loadMessages changes it.
     */
    private var mPageNum = 1

    override fun onAttach() {
        service = MessageApiImpl()
    }

    override fun onDetach() {
        service = null
    }

    /**
     * A refresh (isMore false) resets to page 1, while load-more advances the page before
     * requesting, so a refresh followed by two load-mores asks for pages 1, 2 and 3, each with 16
     * items.
     */
    override fun loadMessages(type: Int, isMore: Boolean) {
        if (isMore) {
            mPageNum++
        } else {
            mPageNum = 1
        }
        service?.queryMyMsgPagination2(type, mPageNum, 16)?.
        compose(view?.bindLifecycle())?.
        subscribe(object : BaseHttpObserver<MyMsgListRes>() {
            override fun onStart(d: Disposable) {
                addDisposable(d)
            }

            override fun onSuccess(res: MyMsgListRes?) {
                // isMore is passed back so the view knows which kind of load finished.
                view?.showMessageList(true, isMore, res)
            }

            override fun onError(e: ApiException2) {
                if (isMore) mPageNum--
                view?.showMessageList(false, isMore, null)
            }
        })
    }

    /**
     * The same bean is returned on success and failure, so the view can match the result to the
     * message it concerns.
     */
    override fun readMessage(bean: MyMsgBean) {
        service?.updateMyMsgRead2(bean.id)?.compose(view?.bindLifecycle())?.
        subscribe(object : BaseHttpObserver<Any>() {
            override fun onStart(d: Disposable) {
                addDisposable(d)
            }

            override fun onSuccess(t: Any?) {
                view?.onMessageRead(true, bean)
            }

            override fun onError(e: ApiException2) {
                view?.onMessageRead(false, bean)
            }

        })
    }

    override fun markAllRead(type: Int) {
        service?.updateMyMsgAllRead2(type)?.compose(view?.bindLifecycle())?.
        subscribe(object : BaseHttpObserver<Any>() {
            override fun onStart(d: Disposable) {
                addDisposable(d)
            }

            override fun onSuccess(t: Any?) {
                view?.onAllRead(true)
            }

            override fun onError(e: ApiException2) {
                view?.onAllRead(false)
            }
        })
    }
}
