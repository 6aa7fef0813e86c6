/*
 * Backs the report screens by sending report-list, detail, favourite, visibility, feedback and
 * body-region requests and passing each result to the view. The two services are created in
 * onAttach and set to null in onDetach, so any call made while detached is skipped and the view
 * gets no callback. Each request is bound to the view's lifecycle and hands its Disposable to the
 * base presenter in onStart. It then reports success or failure through a matching view method.
 * The only state kept between calls is the current page of the report list.
 */
package com.calnero.mzt.mvp.presenter

import api.check.CheckApiClient
import api.check.CommonDataSource
import api.check.CommonRepository
import api.check.ExamApi
import app.callback.ReportContract
import app.date.ToastUtils3
import basemodule.BasePresenter2
import com.alibaba.fastjson.JSON
import com.taltevan.base.net.ApiException2
import com.taltevan.common.entity.BodyRegionMapBean
import com.taltevan.common.entity.FeedbackTagBean
import com.taltevan.common.entity.ReportDateilInfoBean
import com.taltevan.common.entity.UserRepoertListBean
import com.calnero.mzt.AppEnvConfig
import com.calnero.mzt.R
import http.rx.BaseHttpObserver
import io.reactivex.rxjava3.disposables.Disposable

/**
 * 报告列表
 */
class ReportPresenter(iv: ReportContract.View) : BasePresenter2<ReportContract.View>(iv), ReportContract.Presenter{

    /**
     * Every call reaches this through ?., so while it is null no request is sent and no view
     * callback is made.
     */
    private var reportService: ExamApi? = null

    /**
     * Supplies the remote config string that holds the feedback tags. It has the same attach and
     * detach lifetime as reportService.
     */
    private var feedbackService: CommonDataSource? = null

    /**
     * Holds the page of the report list that was last requested, starting at 1. A fresh load
     * resets it and a load-more increments it before the request is sent, stepping it back if
     * that request fails.
     */
    private var mPageNo = 1

    public override fun onDetach(){
        reportService = null
        feedbackService = null
    }

    public override fun onAttach() {
        reportService = CheckApiClient()
        feedbackService = CommonRepository()
    }

    /**
     * Uses the same submitLikeStatus endpoint as setReportVisible, and only the status sent
     * differs. It sends 0 when cancelling and 2 otherwise. isCancle is echoed back in
     * setFavoriteResult so the view knows which action finished.
     */
    override fun setFavorite(reportId : Int,isCancle : Boolean) {
        reportService?.submitLikeStatus(reportId, if(isCancle) 0 else 2)
            ?.compose(getView()?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<Any>(true){
                override fun onError(e: ApiException2) {
                    getView()?.setFavoriteResult(false,isCancle)
                }

                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }

                override fun onSuccess(t: Any?) {
                    getView()?.setFavoriteResult(true,isCancle)
                }

            })
    }

    override fun loadReports(mobile : String, userType : Int, isMore: Boolean, checkProject: String?, riskDegree: String?, inputContent: String?) {
        // The page is fixed before the request goes out. A fresh load followed by two loads with
        // isMore gives pages 1, 2 and 3, and the next fresh load goes back to 1. isMore is passed
        // on to showReports so the view can tell a fresh load from a load-more.
        if (isMore){
            mPageNo ++
        }else{
            mPageNo = 1
        }
        reportService?.getUserReportList(mobile,userType,mPageNo, getPageSize(),checkProject,riskDegree,inputContent)
            ?.compose(getView()?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<UserRepoertListBean>(true){
                override fun onSuccess(t: UserRepoertListBean?) {
                    getView()?.showReports(true,isMore,t)
                }

                override fun onError(e: ApiException2) {
                    if (isMore){
                        mPageNo --
                    }
                    getView()?.showReports(false,isMore,null)
                }

                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }

            })
    }

    override fun loadFeedbackTags() {
        feedbackService?.getConfigDesignated2(AppEnvConfig.REPORT_FEEDBACK_KEY)
        ?.compose(getView()?.bindLifecycle())
        ?.subscribe(object : BaseHttpObserver<String>(true){
            override fun onSuccess(t: String?) {
                // The config value is JSON array text. fastjson parses it into a list of
                // FeedbackTagBean before it is given to the view.
                val data = JSON.parseArray(t,FeedbackTagBean::class.java)
                getView()?.showTagResult(true,data)
            }

            override fun onError(e: ApiException2) {
                getView()?.showTagResult(false,null)
            }

            override fun onStart(d: Disposable) {
                addDisposable(d)
            }

        })
    }

    override fun loadBodyRegions() {
       reportService?.getBodyRegionMap()
           ?.compose(getView()?.bindLifecycle())
           ?.subscribe(object : BaseHttpObserver<BodyRegionMapBean>(true){
               override fun onSuccess(t: BodyRegionMapBean?) {
                   getView()?.showBodyRegions(true,t)
               }

               override fun onError(e: ApiException2) {
                   getView()?.showBodyRegions(false,null)
               }

               override fun onStart(d: Disposable) {
                   addDisposable(d)
               }

           })
    }

    override fun submitFeedback(reportId: Int, tagIds: IntArray,content : String) {
        // If no tag is chosen, the user sees a toast and returns without a request, so the loading
        // indicator is never turned on.
        if (tagIds.isEmpty()){
            ToastUtils3.showToast(R.string.chose_feedback_item)
            return
        }
        getView()?.showLoading(true)
        // The tag ids are sent as one comma-separated string. For example, [3, 7] becomes "3,7".
        reportService?.submitFeedback2(reportId,tagIds.joinToString(separator = ","),content)
            ?.compose(getView()?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<Any>(true){
                override fun onError(e: ApiException2) {
                    // Loading is hidden before the result is reported, on failure as well as on
                    // success, so the indicator does not stay on.
                    getView()?.showLoading(false)
                    getView()?.onFeedbackSubmitted(false)
                }

                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }

                override fun onSuccess(t: Any?) {
                    getView()?.showLoading(false)
                    getView()?.onFeedbackSubmitted(true)
                }


            })
    }

    override fun setReportVisible(reportId: Int, isCancle: Boolean) {
        // Calls the same endpoint as setFavorite, but sends 1 instead of 2 when not cancelling.
        reportService?.submitLikeStatus(reportId, if(isCancle) 0 else 1)
            ?.compose(getView()?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<Any>(true){
                override fun onError(e: ApiException2) {
                    getView()?.setReportVisibleResult(false,isCancle)
                }

                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }

                override fun onSuccess(t: Any?) {
                    getView()?.setReportVisibleResult(true,isCancle)
                }

            })
    }

    override fun loadReportDetail(mobile: String, reportId: Int) {
        // The indicator is turned on before the request and turned off in both onSuccess and
        // onError.
        getView()?.showLoading(true)
        reportService?.getReportDetail(mobile,reportId)
            ?.compose(getView()?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<ReportDateilInfoBean>(true){
                override fun onSuccess(t: ReportDateilInfoBean?) {
                    getView()?.showLoading(false)
                    getView()?.showReportDetail(true,t)
                }

                override fun onError(e: ApiException2) {
                    getView()?.showLoading(false)
                    getView()?.showReportDetail(false, null)
                }

                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }

            })
    }

}
