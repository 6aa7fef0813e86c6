/*
 * Loads the check records of one kind page by page (a fresh load starts again at page 1, a
 * load-more asks for the next page), filtered by product, time span and patient text, and urges an
 * overdue report. Results reach the view through CheckRecordCallback with a success flag; the
 * client exists only between onAttach and onDetach.
 */
package com.calnero.mzt.mvp.presenter

import api.check.CheckApiClient
import api.check.ExamApi
import basemodule.BasePresenter2
import com.calnero.mzt.entity.CheckRecordEntity
import com.taltevan.base.net.ApiException2
import contract.CheckRecordContract
import http.rx.BaseHttpObserver
import io.reactivex.rxjava3.disposables.Disposable

class CheckRecordPresenter(iView: CheckRecordContract.CheckRecordCallback) :
    BasePresenter2<CheckRecordContract.CheckRecordCallback>(iView), CheckRecordContract.Presenter {

    private var model: ExamApi? = null

    /** The page last asked for, starting at 1. */
    private var pageNo = 1

    override fun onAttach() {
        model = CheckApiClient()
    }

    override fun onDetach() {
        model = null
    }

    override fun loadRecords(
        isMore: Boolean,
        type: String,
        productId: Int,
        startTime: String,
        endTime: String,
        patientInfo: String
    ) {
        val page = if (isMore) pageNo + 1 else 1
        model?.queryCheckRecords(productId, startTime, endTime, patientInfo, type, page, getPageSize())
            ?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<CheckRecordEntity>() {
                override fun onSuccess(t: CheckRecordEntity?) {
                    // The page counts as read only once it has arrived.
                    pageNo = page
                    view?.onRecordsLoaded(true, t, isMore)
                }

                override fun onError(exception: ApiException2) {
                    view?.onRecordsLoaded(false, null, isMore)
                }

                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }
            })
    }

    override fun urgeReport(checkCode: String?, position: Int) {
        model?.urgeReport(checkCode.orEmpty())
            ?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<Any>() {
                override fun onSuccess(t: Any?) {
                    view?.onReportUrged(true, position)
                }

                override fun onError(exception: ApiException2) {
                    view?.onReportUrged(false, position)
                }

                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }
            })
    }
}
