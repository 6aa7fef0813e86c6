/*
 * Retrofit interface of the check (examination) endpoints: tasks, patient info, QR codes and prices,
 * check records, settlement and qualification applications, devices, reports and their feedback. Every call is a POST of the JSON body made by
 * JsonRequestBuilder to "check/<action>.do"; the reply is the HttpResult envelope.
 */
package com.taltevan.common.net

import com.calnero.mzt.entity.CheckRecordEntity
import com.taltevan.base.entity.HttpResult
import com.taltevan.common.entity.BodyRegionMapBean
import com.taltevan.common.entity.ChannelEntity
import com.taltevan.common.entity.CheckDeviceEntity
import com.taltevan.common.entity.CheckExpireldBean
import com.taltevan.common.entity.CheckInfoBean
import com.taltevan.common.entity.CheckQrCodePricesEntity
import com.taltevan.common.entity.CheckSecondSettleBean
import com.taltevan.common.entity.MztPatientInfoBean
import com.taltevan.common.entity.QrCodeBean
import com.taltevan.common.entity.RecommenPeopleBean
import com.taltevan.common.entity.RemainCardBean
import com.taltevan.common.entity.RepairLicenceInfo
import com.taltevan.common.entity.RepoertInfoUnBean
import com.taltevan.common.entity.ReportDateilInfoBean
import com.taltevan.common.entity.ScanCodeCheckQrEntity
import com.taltevan.common.entity.SettleInfoBean
import com.taltevan.common.entity.SoundBean
import com.taltevan.common.entity.TaskIntegralBean
import com.taltevan.common.entity.UserRepoertListBean
import io.reactivex.rxjava3.core.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Retrofit builds the implementation, and each method returns a cold Observable. Nothing is sent
 * until it is subscribed, and every subscription sends a new request. Paths are relative to the
 * base URL of the client that made the service. Methods typed HttpResult<Any> leave the data part
 * untyped, so callers can only rely on the envelope itself. A transport failure or an HTTP error
 * status reaches the subscriber's onError rather than the envelope.
 */
interface CheckApi {
    @POST("check/getTaskList.do")
    fun getTaskList(@Body body: RequestBody): Observable<HttpResult<TaskIntegralBean>>

    /**
     * Only the envelope's outcome matters to callers, since the data is untyped.
     */
    @POST("check/fillPatientInfo.do")
    fun fillPatientInfo(@Body body: RequestBody): Observable<HttpResult<Any>>

    @POST("check/getRepairLicenceInfo.do")
    fun getRepairLicenceInfo(@Body body: RequestBody): Observable<HttpResult<RepairLicenceInfo>>

    @POST("check/submitFeedback.do")
    fun submitFeedback(@Body body: RequestBody): Observable<HttpResult<Any>>

    @POST("check/qrLogin.do")
    fun qrLogin(@Body body: RequestBody): Observable<HttpResult<Any>>

    /**
     * This is the write side of getQrcodePrices. It returns no typed data, so callers reload the
     * prices through getQrcodePrices when they need them.
     */
    @POST("check/saveQrcodePrice.do")
    fun saveQrcodePrice(@Body body: RequestBody): Observable<HttpResult<Any>>

    @POST("check/evaluateReport.do")
    fun evaluateReport(@Body body: RequestBody): Observable<HttpResult<Any>>

    @POST("check/getQrcodePrices.do")
    fun getQrcodePrices(@Body body: RequestBody): Observable<HttpResult<CheckQrCodePricesEntity>>

    @POST("check/exchangeCountCard.do")
    fun exchangeCountCard(@Body body: RequestBody): Observable<HttpResult<Any>>

    @POST("check/getPatientScanQr.do")
    fun getPatientScanQr(@Body body: RequestBody): Observable<HttpResult<ScanCodeCheckQrEntity>>

    @POST("check/submitRepairLicence.do")
    fun submitRepairLicence(@Body body: RequestBody): Observable<HttpResult<Any>>

    /**
     * The data is the check record entity from the com.calnero.mzt.entity package, not from the
     * common entities used by the other calls.
     */
    @POST("check/onGetCheckRecord.do")
    fun onGetCheckRecord(@Body body: RequestBody): Observable<HttpResult<CheckRecordEntity>>

    @POST("check/checkStart.do")
    fun checkStart(@Body body: RequestBody): Observable<HttpResult<CheckInfoBean>>

    /**
     * Two settle-state calls exist: this one returns a SettleInfoBean, and getUserSettleState
     * returns a bare integer.
     */
    @POST("check/getWeiChaSettleState.do")
    fun getWeiChaSettleState(@Body body: RequestBody): Observable<HttpResult<SettleInfoBean>>

    @POST("check/clearExpireRemind.do")
    fun clearExpireRemind(@Body body: RequestBody): Observable<HttpResult<Any>>

    @POST("check/getQrCode.do")
    fun getQrCode(@Body body: RequestBody): Observable<HttpResult<QrCodeBean>>

    /**
     * This returns the same CheckSecondSettleBean as postApplyFirst, while postApplyThird returns
     * untyped data.
     */
    @POST("check/postApplySecond.do")
    fun postApplySecond(@Body body: RequestBody): Observable<HttpResult<CheckSecondSettleBean>>

    /**
     * Both this call and cardBuyCheck return a ChannelEntity, so callers handle them with the same
     * type.
     */
    @POST("check/openCheckCard.do")
    fun openCheckCard(@Body body: RequestBody): Observable<HttpResult<ChannelEntity>>

    @POST("check/getReportFilter.do")
    fun getReportFilter(@Body body: RequestBody): Observable<HttpResult<BodyRegionMapBean>>

    /**
     * Each call returns one patient-info snapshot. Repeating the request is up to the caller.
     */
    @POST("check/pollingQueries.do")
    fun pollingQueries(@Body body: RequestBody): Observable<HttpResult<MztPatientInfoBean>>

    @POST("check/onGetCardList.do")
    fun onGetCardList(@Body body: RequestBody): Observable<HttpResult<SoundBean>>

    @POST("check/postApplyThird.do")
    fun postApplyThird(@Body body: RequestBody): Observable<HttpResult<Any>>

    /**
     * The data is a bare Int rather than a bean, so a missing value depends on how HttpResult is
     * parsed.
     */
    @POST("check/getUserSettleState.do")
    fun getUserSettleState(@Body body: RequestBody): Observable<HttpResult<Int>>

    @POST("check/cardBuyCheck.do")
    fun cardBuyCheck(@Body body: RequestBody): Observable<HttpResult<ChannelEntity>>

    @POST("check/checkRecommendPeople.do")
    fun checkRecommendPeople(@Body body: RequestBody): Observable<HttpResult<RecommenPeopleBean>>

    @POST("check/getBindDevice.do")
    fun getBindDevice(@Body body: RequestBody): Observable<HttpResult<CheckDeviceEntity>>

    @POST("check/getUnReportInfo.do")
    fun getUnReportInfo(@Body body: RequestBody): Observable<HttpResult<RepoertInfoUnBean>>

    @POST("check/postApplyFirst.do")
    fun postApplyFirst(@Body body: RequestBody): Observable<HttpResult<CheckSecondSettleBean>>

    /**
     * The data is a RemainCardBean, distinct from the card list that onGetCardList returns as a
     * SoundBean.
     */
    @POST("check/onGetRemainCardCount.do")
    fun onGetRemainCardCount(@Body body: RequestBody): Observable<HttpResult<RemainCardBean>>

    /**
     * This returns one report's detail, while getMyReport returns the list type
     * UserRepoertListBean.
     */
    @POST("check/getDetailReport.do")
    fun getDetailReport(@Body body: RequestBody): Observable<HttpResult<ReportDateilInfoBean>>

    @POST("check/getMyReport.do")
    fun getMyReport(@Body body: RequestBody): Observable<HttpResult<UserRepoertListBean>>

    @POST("check/finishOnceCheck.do")
    fun finishOnceCheck(@Body body: RequestBody): Observable<HttpResult<Any>>

    /**
     * This reads the reminder as a CheckExpireldBean, and clearExpireRemind dismisses it with no
     * typed data back.
     */
    @POST("check/getExpireRemind.do")
    fun getExpireRemind(@Body body: RequestBody): Observable<HttpResult<CheckExpireldBean>>

    /**
     * The data is untyped, so only the envelope tells whether the request was accepted.
     */
    @POST("check/urgeReport.do")
    fun urgeReport(@Body body: RequestBody): Observable<HttpResult<Any>>
}
