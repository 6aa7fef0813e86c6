/*
 * Declares the exam-related remote calls the app makes: check records and counts, QR codes and
 * their prices, channels and devices, settlement and qualification submissions, and user reports
 * with their feedback. Nearly every method returns an Observable carrying an HttpResult whose type
 * argument names the payload, with Any where only the outcome matters. cancelExam is the
 * exception: it returns nothing, so a caller has no result to observe from it.
 */
package api.check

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
import com.calnero.mzt.entity.CheckRecordEntity

import io.reactivex.rxjava3.core.Observable

import org.json.JSONException

/**
 * Every member is abstract because none has a body, so adding a method here breaks each
 * implementer until it provides one.
 */
interface ExamApi {

    fun bindQrCode(mobile: String, qrId: String): Observable<HttpResult<Any>>

    fun getQrCode2(examId: String, projectId: Int): Observable<HttpResult<QrCodeBean>>

    fun getUserSettleState(): Observable<HttpResult<Int>>

    /**
     * Paged query where pageNo and pageSize choose the slice. The time, patient and status filters
     * are non-null Strings, so a caller must pass a value for each of them.
     */
    fun queryCheckRecords(
        partLable: Int,
        startTime: String,
        endTime: String,
        patientInfo: String,
        check_status: String,
        pageNo: Int,
        pageSize: Int
    ): Observable<HttpResult<CheckRecordEntity>>

    /**
     * Only mobile is required. exam_id, probeLinkType and check_device_type are nullable, so a
     * caller may pass null for any of them.
     */
    fun getCheckInfo(
        mobile: String,
        exam_id: String?,
        probeLinkType: Int?,
        check_device_type: String?
    ): Observable<HttpResult<CheckInfoBean>>

    /**
     * Unlike every other member this returns Unit rather than an Observable, so a caller has nothing to
     * subscribe to or check. examId may also be null.
     */
    fun cancelExam(examId: String?)

    fun getSoundInfo(
        pageNo: Int,
        pageSize: Int,
        mobile: String
    ): Observable<HttpResult<SoundBean>>

    fun getDefaultChannel(): Observable<HttpResult<ChannelEntity>>

    fun getScanCodeCheck(): Observable<HttpResult<ScanCodeCheckQrEntity>>

    fun getCheckDevice(mobile: String, clinicId: String): Observable<HttpResult<CheckDeviceEntity>>

    fun getQrCodePrices(): Observable<HttpResult<CheckQrCodePricesEntity>>

    fun fetchTaskIntegral(uid: String, cId: String): Observable<HttpResult<TaskIntegralBean>>

    fun getChannelInfo(channel: String): Observable<HttpResult<ChannelEntity>>

    fun getCheckExpired(mobile: String): Observable<HttpResult<CheckExpireldBean>>

    fun finishOnceCheck(source: String): Observable<HttpResult<Any>>

    fun getRemainCard(mobile: String): Observable<HttpResult<RemainCardBean>>

    fun getSettleInfo(mobile: String, uid: String): Observable<HttpResult<SettleInfoBean>>

    fun getPatientInfo(examId: String): Observable<HttpResult<MztPatientInfoBean>>
    fun getRecommendPeople(mobile: String): Observable<HttpResult<RecommenPeopleBean>>
    fun getBodyRegionMap(): Observable<HttpResult<BodyRegionMapBean>>
    fun getRepairLicence(mobile: String): Observable<HttpResult<RepairLicenceInfo>>
    fun exchangeCountCard(): Observable<HttpResult<Any>>
    /**
     * Feedback is keyed by an Int reportId, the same id type that getReportDetail and
     * submitLikeStatus take.
     */
    fun submitFeedback2(
        reportId: Int,
        dissatisfied: String,
        remark: String
    ): Observable<HttpResult<Any>>

    fun submitPatientInfo(patientBean: MztPatientInfoBean): Observable<HttpResult<Any>>
    /**
     * The two license URLs are nullable, while both ID card images and all the card fields are
     * required. The payload type is the same CheckSecondSettleBean that submitMedicalQualification
     * returns.
     */
    fun submitSecondSettle(
        uid: String,
        license_url1: String?,
        license_url2: String?,
        id_card_front_url: String,
        id_card_back_url: String,
        name: String,
        card_number: String,
        card_life: String,
        card_life_start: String,
        card_life_end: String,
        mobile: String
    ): Observable<HttpResult<CheckSecondSettleBean>>

    /**
     * All medical_* fields are required. The four license_* fields are nullable and may all be
     * passed as null together.
     */
    fun submitMedicalQualification(
        uid: String,
        medical_url: String,
        medical_type: String,
        medical_name: String,
        medical_legal: String,
        medical_registration: String,
        medical_life_start: String,
        medical_life_end: String,
        license_url: String?,
        license_name: String?,
        license_legal: String?,
        license_code: String?
    ): Observable<HttpResult<CheckSecondSettleBean>>

    fun submitSpreadInfo(
        uid: String,
        spread_skip: String,
        spread_name: String,
        spread_mobile: String
    ): Observable<HttpResult<Any>>

    fun uploadLicense(
        licenseUrl1: String?,
        licenseUrl2: String?
    ): Observable<HttpResult<Any>>

    fun getReportInfo(): Observable<HttpResult<RepoertInfoUnBean>>

    @Throws(JSONException::class)
    fun getUserReportList(
        mobile: String,
        userType: Int,
        page: Int,
        size: Int,
        checkProject: String?,
        riskDegree: String?,
        inputContent: String?
    ): Observable<HttpResult<UserRepoertListBean>>

    fun getReportDetail(
        mobile: String,
        reportId: Int
    ): Observable<HttpResult<ReportDateilInfoBean>>

    fun submitLikeStatus(
        reportId: Int,
        likeStatus: Int
    ): Observable<HttpResult<Any>>

    /**
     * This is also declared to throw JSONException. It takes a String id, whereas
     * deleteExpiredItems takes Int ids.
     */
    @Throws(JSONException::class)
    fun saveQrcodePrice(id: String): Observable<HttpResult<Any>>
    /**
     * Takes its ids as a List<Int>, so the signature also accepts an empty list. mobile is
     * required alongside the ids.
     */
    fun deleteExpiredItems(
        expireIds: List<Int>,
        mobile: String
    ): Observable<HttpResult<Any>>

    /**
     * The payload is Any, so the caller reads the outcome from the HttpResult itself rather than
     * from typed data.
     */
    fun urgeReport(checkCode: String): Observable<HttpResult<Any>>
}
