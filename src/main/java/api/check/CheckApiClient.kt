/*
 * Implements ExamApi by turning each call's arguments into a JSONObject, wrapping it with one of
 * two body builders inherited from JsonRequestBuilder (createBody or createBodyWithEmptyData), and
 * passing that body to the matching endpoint method on ApiManager.checkApi. Each returned Observable
 * is passed through compose with SchedulerTransformers.ioMain() before it is handed back; nothing here
 * subscribes, so the caller starts the request. The class keeps no state of its own. Some requests
 * read global values from AppConfig.Settings and BaseConfig at call time, so those must be set
 * before the call. Every method asserts checkApi with !!, so ApiManager must be initialised first
 * or the call throws NullPointerException.
 */
package api.check

import com.taltevan.base.BaseConfig
import com.taltevan.base.entity.HttpResult
import com.taltevan.common.AppConfig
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
import com.taltevan.common.net.ApiManager
import com.calnero.mzt.entity.CheckRecordEntity
import basemodule.JsonRequestBuilder
import http.rx.SchedulerTransformers
import io.reactivex.rxjava3.core.Observable
import org.json.JSONArray
import org.json.JSONObject

/**
 * 检测模块接口客户端实现
 */
class CheckApiClient : ExamApi, JsonRequestBuilder() {

    // 获取任务进度
    override fun fetchTaskIntegral(uid: String, cId: String): Observable<HttpResult<TaskIntegralBean>> {
        // The JSON keys, not the Kotlin parameter names, are what reach the endpoint, so cId goes
        // out as clinic_id; this request uses createBodyWithEmptyData.
        val jsonObject = JSONObject().apply {
            put("uid", uid)
            put("clinic_id", cId)
        }
        return ApiManager.checkApi!!.getTaskList(createBodyWithEmptyData(jsonObject))
            .compose(SchedulerTransformers.ioMain())
    }

    // 填写病例信息
    override fun submitPatientInfo(patientBean: MztPatientInfoBean): Observable<HttpResult<Any>> {
        // Several bean fields go out under different keys: ageType as age_type, tagId as
        // case_history, tagDes as tips and edUserCardId as idNo. A null bean value makes
        // JSONObject.put remove that key rather than send a JSON null.
        val jsonObject = JSONObject().apply {
            put("exam_id", patientBean.exam_id)
            put("name", patientBean.name)
            put("mobile", patientBean.mobile)
            put("gender", patientBean.gender)
            put("age", patientBean.age)
            put("age_type", patientBean.ageType)
            put("uid", patientBean.uid)
            put("order_no", patientBean.order_no)
            put("user_exam_no", patientBean.user_exam_no)
            put("case_history", patientBean.tagId)
            put("tips", patientBean.tagDes)
            put("idNo", patientBean.edUserCardId)
        }
        return ApiManager.checkApi!!.fillPatientInfo(createBodyWithEmptyData(jsonObject))
            .compose(SchedulerTransformers.ioMain())
    }

    /**
     * The mobile number is the only field sent; the licence details come back typed as
     * RepairLicenceInfo.
     */
    override fun getRepairLicence(mobile: String): Observable<HttpResult<RepairLicenceInfo>> {
        val jsonObject = JSONObject().apply {
            put("mobile", mobile)
        }
        return ApiManager.checkApi!!.getRepairLicenceInfo(createBodyWithEmptyData(jsonObject))
            .compose(SchedulerTransformers.ioMain())
    }

    /**
     * Unlike most requests here, this one uses camelCase keys and the plain createBody builder;
     * each method picks its own builder, so copy the one in use when adding fields.
     */
    override fun submitFeedback2(
        reportId: Int,
        dissatisfied: String,
        remark: String
    ): Observable<HttpResult<Any>> {
        val jsonObject = JSONObject().apply {
            put("reportId", reportId)
            put("dissatisfied", dissatisfied)
            put("remark", remark)
        }
        return ApiManager.checkApi!!.submitFeedback(createBody(jsonObject))
            .compose(SchedulerTransformers.ioMain())
    }

    override fun cancelExam(examId: String?) {
        // 空实现
    }

    override fun bindQrCode(mobile: String, qrCodeId: String): Observable<HttpResult<Any>> {
        val jsonObject = JSONObject().apply {
            // isSuccess is always the string "1", never a number and never caller-controlled; only
            // mobile and qrCodeId vary between calls.
            put("isSuccess", "1")
            put("qrCodeId", qrCodeId)
            put("mobile", mobile)
        }
        return ApiManager.checkApi!!.qrLogin(createBody(jsonObject))
            .compose(SchedulerTransformers.ioMain())
    }

    override fun saveQrcodePrice(id: String): Observable<HttpResult<Any>> {
        val jsonObject = JSONObject().apply {
            // The id is sent under the key priceStep to saveQrcodePrice, with no other field.
            put("priceStep", id)
        }
        return ApiManager.checkApi!!.saveQrcodePrice(createBody(jsonObject))
            .compose(SchedulerTransformers.ioMain())
    }

    /**
     * No range check is done on likeStatus; whatever Int arrives is sent alongside reportId.
     */
    override fun submitLikeStatus(reportId: Int, likeStatus: Int): Observable<HttpResult<Any>> {
        val jsonObject = JSONObject().apply {
            put("reportId", reportId)
            put("likeStatus", likeStatus)
        }
        return ApiManager.checkApi!!.evaluateReport(createBody(jsonObject))
            .compose(SchedulerTransformers.ioMain())


    }

    override fun getQrCodePrices(): Observable<HttpResult<CheckQrCodePricesEntity>> {
        // An empty JSONObject still goes through createBody, so parameterless requests like this
        // carry only what that builder adds.
        return ApiManager.checkApi!!.getQrcodePrices(createBody(JSONObject()))
            .compose(SchedulerTransformers.ioMain())

    }

    /**
     * Also parameterless, built the same way as fetchQrCodePrices, but posted to
     * exchangeCountCard.
     */
    override fun exchangeCountCard(): Observable<HttpResult<Any>> {
        return ApiManager.checkApi!!.exchangeCountCard(createBody(JSONObject()))
            .compose(SchedulerTransformers.ioMain())

    }

    override fun getScanCodeCheck(): Observable<HttpResult<ScanCodeCheckQrEntity>> {
        return ApiManager.checkApi!!.getPatientScanQr(createBody(JSONObject()))
            .compose(SchedulerTransformers.ioMain())
    }

    override fun uploadLicense(
        licenseUrl1: String?,
        licenseUrl2: String?
    ): Observable<HttpResult<Any>> {
        val jsonObject = JSONObject().apply {
            // user_id is read from AppConfig.Settings.user at call time; with no user the safe
            // call yields null and put drops the key, as it also does for a null licenseUrl1 or
            // licenseUrl2.
            put("user_id", AppConfig.Settings.userValue?.uid)
            put("license_url1", licenseUrl1)
            put("license_url2", licenseUrl2)
        }

        return ApiManager.checkApi!!.submitRepairLicence(createBodyWithEmptyData(jsonObject))
            .compose(SchedulerTransformers.ioMain())


    }

    override fun queryCheckRecords(
        projectId: Int,
        startTime: String,
        endTime: String,
        content: String,
        checkStatus: String,
        page: Int,
        size: Int
    ): Observable<HttpResult<CheckRecordEntity>> {
        // Optional filters are sent only when set: product_id when projectId is above zero, and
        // each string when non-empty. For example, projectId 0, empty start and end times and
        // content "abc" produce a body with content plus the four keys added below.
        val jsonObject = JSONObject().apply {
            if (projectId > 0) {
                put("product_id", projectId)
            }
            if (startTime.isNotEmpty()) {
                put("start_time", startTime)
            }
            if (endTime.isNotEmpty()) {
                put("end_time", endTime)
            }
            if (content.isNotEmpty()) {
                put("content", content)
            }
            // mobile comes from AppConfig.Settings.userMobile, not from a parameter, and
            // check_status, page and size are always sent, even when checkStatus is empty.
            put("mobile", AppConfig.Settings.userMobile)
            put("check_status", checkStatus)
            put("page", page)
            put("size", size)
        }
        return ApiManager.checkApi!!.onGetCheckRecord(createBodyWithEmptyData(jsonObject))
            .compose(SchedulerTransformers.ioMain())
    }

    override fun getCheckInfo(
        mobile: String,
        examId: String?,
        deviceType: Int?,
        checkDeviceType: String?
    ): Observable<HttpResult<CheckInfoBean>> {
        // examId, deviceType and checkDeviceType are nullable; any that is null is removed by put,
        // so the body may hold only mobile.
        val jsonObject = JSONObject().apply {
            put("exam_id", examId)
            put("mobile", mobile)
            put("scan_device_type", deviceType)
            put("check_device_type", checkDeviceType)
        }

        return ApiManager.checkApi!!.checkStart(createBodyWithEmptyData(jsonObject))
            .compose(SchedulerTransformers.ioMain())
    }

    override fun getSettleInfo(
        mobile: String,
        uid: String
    ): Observable<HttpResult<SettleInfoBean>> {
        // Both values are caller-supplied here, unlike requests that read uid from BaseConfig.
        val jsonObject = JSONObject().apply {
            put("uid", uid)
            put("mobile", mobile)
        }

        return ApiManager.checkApi!!.getWeiChaSettleState(createBodyWithEmptyData(jsonObject))
            .compose(SchedulerTransformers.ioMain())
    }

    override fun deleteExpiredItems(
        ids: List<Int>,
        mobile: String
    ): Observable<HttpResult<Any>> {
        val jsonObject = JSONObject().apply {
            put("mobile", mobile)
            // JSONArray(ids) copies the list into a JSON array, so ids 3 and 7 go out as [3,7]; an
            // empty list still sends an empty array rather than omitting expire_ids.
            put("expire_ids", JSONArray(ids))
        }

        return ApiManager.checkApi!!.clearExpireRemind(createBodyWithEmptyData(jsonObject))
            .compose(SchedulerTransformers.ioMain())


    }

    override fun getQrCode2(
        examId: String,
        productId: Int
    ): Observable<HttpResult<QrCodeBean>> {
        // clc_id and uid come from the globals AppConfig.Settings.clinicId and BaseConfig.uid, so
        // both must be set before this call; only examId and productId come from the caller.
        val jsonObject = JSONObject().apply {
            put("clc_id", AppConfig.Settings.clinicId)
            put("exam_id", examId)
            put("product_id", productId)
            put("uid", BaseConfig.uid)
        }

        return ApiManager.checkApi!!.getQrCode(createBodyWithEmptyData(jsonObject))
            .compose(SchedulerTransformers.ioMain())


    }

    override fun submitMedicalQualification(
        uid: String,
        medicalUrl: String,
        medicalType: String,
        medicalName: String,
        medicalLegal: String,
        medicalRegistration: String,
        medicalLifeStart: String,
        medicalLifeEnd: String,
        licenseUrl: String?,
        licenseName: String?,
        licenseLegal: String?,
        licenseCode: String?
    ): Observable<HttpResult<CheckSecondSettleBean>> {
        // The medical_* values are non-null Strings and always sent, while the four license_*
        // values may be null and are then left out of the body.
        val jsonObject = JSONObject().apply {
            put("uid", uid)
            put("medical_url", medicalUrl)
            put("medical_type", medicalType)
            put("medical_name", medicalName)
            put("medical_legal", medicalLegal)
            put("medical_registration", medicalRegistration)
            put("medical_life_start", medicalLifeStart)
            put("medical_life_end", medicalLifeEnd)
            put("license_url", licenseUrl)
            put("license_name", licenseName)
            put("license_legal", licenseLegal)
            put("license_code", licenseCode)
        }

        return ApiManager.checkApi!!.postApplySecond(createBodyWithEmptyData(jsonObject))
            .compose(SchedulerTransformers.ioMain())


    }

    override fun getChannelInfo(channelNo: String): Observable<HttpResult<ChannelEntity>> {
        val jsonObject = JSONObject().apply {
            put("channelNo", channelNo)
        }

        // channelNo is the only field, and it is wrapped with createBody rather than
        // createBodyWithEmptyData.
        return ApiManager.checkApi!!.openCheckCard(createBody(jsonObject))
            .compose(SchedulerTransformers.ioMain())
    }

    override fun getBodyRegionMap(): Observable<HttpResult<BodyRegionMapBean>> {
        return ApiManager.checkApi!!.getReportFilter(createBody(JSONObject()))
            .compose(SchedulerTransformers.ioMain())
    }

    override fun getPatientInfo(examId: String): Observable<HttpResult<MztPatientInfoBean>> {
        // uid is taken from BaseConfig.uid; the caller supplies only examId.
        val jsonObject = JSONObject().apply {
            put("uid", BaseConfig.uid)
            put("exam_id", examId)
        }

        return ApiManager.checkApi!!.pollingQueries(createBodyWithEmptyData(jsonObject))
            .compose(SchedulerTransformers.ioMain())
    }

    override fun getSoundInfo(
        page: Int,
        size: Int,
        mobile: String
    ): Observable<HttpResult<SoundBean>> {
        // page and size are passed through unchanged; no bounds are applied here.
        val jsonObject = JSONObject().apply {
            put("page", page)
            put("size", size)
            put("mobile", mobile)
        }

        return ApiManager.checkApi!!.onGetCardList(createBodyWithEmptyData(jsonObject))
            .compose(SchedulerTransformers.ioMain())
    }

    override fun submitSpreadInfo(
        uid: String,
        isNotSpreadInfo: String,
        spreadName: String,
        spreadMobile: String
    ): Observable<HttpResult<Any>> {
        val jsonObject = JSONObject().apply {
            put("uid", uid)
            put("spread_skip", isNotSpreadInfo)
            // Spread details are sent only when spread_skip is exactly "0". With "1", or any other
            // string, the body holds just uid and spread_skip, and spreadName and spreadMobile are
            // ignored.
            if (isNotSpreadInfo == "0") {
                put("spread_name", spreadName)
                put("spread_mobile", spreadMobile)
            }
        }

        return ApiManager.checkApi!!.postApplyThird(createBodyWithEmptyData(jsonObject))
            .compose(SchedulerTransformers.ioMain())


    }

    override fun getUserSettleState(): Observable<HttpResult<Int>> {
        // The response payload is typed as a bare Int by the endpoint signature, with no wrapping
        // bean.
        return ApiManager.checkApi!!.getUserSettleState(createBody(JSONObject()))
            .compose(SchedulerTransformers.ioMain())
    }

    override fun getDefaultChannel(): Observable<HttpResult<ChannelEntity>> {
        // Parameterless like getUserSettleState, but the result is parsed as a ChannelEntity.
        return ApiManager.checkApi!!.cardBuyCheck(createBody(JSONObject()))
            .compose(SchedulerTransformers.ioMain())
    }

    override fun getRecommendPeople(
        mobile: String
    ): Observable<HttpResult<RecommenPeopleBean>> {
        // Only the caller's mobile is sent; AppConfig.Settings.userMobile is not consulted here.
        val jsonObject = JSONObject().apply {
            put("mobile", mobile)
        }

        return ApiManager.checkApi!!.checkRecommendPeople(createBodyWithEmptyData(jsonObject))
            .compose(SchedulerTransformers.ioMain())
    }

    override fun getCheckDevice(
        mobile: String,
        clinicId: String
    ): Observable<HttpResult<CheckDeviceEntity>> {
        val jsonObject = JSONObject().apply {
            put("mobile", mobile)
            put("uid", clinicId)
        }

        return ApiManager.checkApi!!.getBindDevice(createBodyWithEmptyData(jsonObject))
            .compose(SchedulerTransformers.ioMain())
    }

    override fun getReportInfo(): Observable<HttpResult<RepoertInfoUnBean>> {
        // Unlike the other parameterless requests, this one wraps its empty object with
        // createBodyWithEmptyData.
        return ApiManager.checkApi!!.getUnReportInfo(createBodyWithEmptyData(JSONObject()))
            .compose(SchedulerTransformers.ioMain())
    }

    override fun submitSecondSettle(
        uid: String,
        licenseUrl1: String?,
        licenseUrl2: String?,
        idCardFrontUrl: String,
        idCardBackUrl: String,
        name: String,
        cardNumber: String,
        cardLife: String,
        cardLifeStart: String,
        cardLifeEnd: String,
        mobile: String
    ): Observable<HttpResult<CheckSecondSettleBean>> {
        // Both licence URLs may be null and are then omitted; the identity-card fields and mobile
        // are non-null and sent as given, even when empty.
        val jsonObject = JSONObject().apply {
            put("uid", uid)
            put("license_url1", licenseUrl1)
            put("license_url2", licenseUrl2)
            put("id_card_front_url", idCardFrontUrl)
            put("id_card_back_url", idCardBackUrl)
            put("name", name)
            put("card_number", cardNumber)
            put("card_life", cardLife)
            put("card_life_start", cardLifeStart)
            put("card_life_end", cardLifeEnd)
            put("mobile", mobile)
        }

        return ApiManager.checkApi!!.postApplyFirst(createBodyWithEmptyData(jsonObject))
            .compose(SchedulerTransformers.ioMain())
    }

    override fun getRemainCard(
        mobile: String
    ): Observable<HttpResult<RemainCardBean>> {
        // A single mobile field; the remaining count arrives inside RemainCardBean.
        val jsonObject = JSONObject().apply {
            put("mobile", mobile)
        }

        return ApiManager.checkApi!!.onGetRemainCardCount(createBodyWithEmptyData(jsonObject))
            .compose(SchedulerTransformers.ioMain())
    }

    override fun getReportDetail(
        mobile: String,
        id: Int
    ): Observable<HttpResult<ReportDateilInfoBean>> {
        // The report is identified by the numeric id together with the caller's mobile, both
        // always sent.
        val jsonObject = JSONObject().apply {
            put("mobile", mobile)
            put("id", id)
        }

        return ApiManager.checkApi!!.getDetailReport(createBodyWithEmptyData(jsonObject))
            .compose(SchedulerTransformers.ioMain())


    }

    override fun getUserReportList(
        mobile: String,
        userType: Int,
        page: Int,
        pageSize: Int,
        productId: String?,
        healthProposal: String?,
        content: String?
    ): Observable<HttpResult<UserRepoertListBean>> {
        // mobile, user_type, page and size are always sent. productId, healthProposal and content
        // are dropped when null but sent when empty, since only null makes put remove a key.
        val jsonObject = JSONObject().apply {
            put("mobile", mobile)
            put("user_type", userType)
            put("page", page)
            put("size", pageSize)
            put("product_id", productId)
            put("health_proposal", healthProposal)
            put("content", content)
        }

        return ApiManager.checkApi!!.getMyReport(createBodyWithEmptyData(jsonObject))
            .compose(SchedulerTransformers.ioMain())
    }

    override fun finishOnceCheck(
        source: String
    ): Observable<HttpResult<Any>> {
        val jsonObject = JSONObject().apply {
            put("source", source)
            // index is always 1; source is the only caller-supplied value.
            put("index", 1)
        }

        return ApiManager.checkApi!!.finishOnceCheck(createBodyWithEmptyData(jsonObject))
            .compose(SchedulerTransformers.ioMain())
    }

    override fun getCheckExpired(mobile: String): Observable<HttpResult<CheckExpireldBean>> {
        // Same single-field shape as getRemainCard, but answered as a CheckExpireldBean.
        val jsonObject = JSONObject().apply {
            put("mobile", mobile)
        }

        return ApiManager.checkApi!!.getExpireRemind(createBodyWithEmptyData(jsonObject))
            .compose(SchedulerTransformers.ioMain())
    }

    override fun urgeReport(
        checkCode: String
    ): Observable<HttpResult<Any>> {
        val jsonObject = JSONObject().apply {
            // The code goes out under the all-lowercase key checkcode, and the response body is
            // left untyped as Any.
            put("checkcode", checkCode)
        }

        return ApiManager.checkApi!!.urgeReport(createBodyWithEmptyData(jsonObject))
            .compose(SchedulerTransformers.ioMain())


    }
}
