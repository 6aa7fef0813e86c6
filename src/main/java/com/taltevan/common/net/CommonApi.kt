/*
 * Retrofit interface of the shared endpoints: configuration, agreements, OCR, OSS settings, geo info,
 * share records and message-notify switches, plus multipart uploads and plain downloads. Every call is a POST of the JSON body made by
 * JsonRequestBuilder to "common/<action>.do"; the reply is the HttpResult envelope.
 */
package com.taltevan.common.net

import com.taltevan.base.entity.HttpResult
import com.taltevan.base.entity.OssConfigBean
import com.taltevan.common.entity.AgreementBean
import com.taltevan.common.entity.BusinessLicenseBean
import com.taltevan.common.entity.ConfigBean
import com.taltevan.common.entity.GeoInfoEntity
import com.taltevan.common.entity.MedicalLicenseBean
import com.taltevan.common.entity.MztActivityActionEntity
import com.taltevan.common.entity.TrainInfo
import com.taltevan.common.entity.UserIDCardInfoBean
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import io.reactivex.rxjava3.core.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Streaming
import retrofit2.http.Url

interface CommonApi {
    /**
     * The data is a single String, in contrast to getConfig, which returns a list of ConfigBean.
     */
    @POST("common/getConfigDesignated.do")
    fun getConfigDesignated(@Body body: RequestBody): Observable<HttpResult<String>>

    @POST("common/agreeDoctorAgreement.do")
    fun agreeDoctorAgreement(@Body body: RequestBody): Observable<HttpResult<Any>>

    @POST("common/getTrainingEntrance.do")
    fun getTrainingEntrance(@Body body: RequestBody): Observable<HttpResult<TrainInfo>>

    @POST("common/shareRecord.do")
    fun shareRecord(@Body body: RequestBody): Observable<HttpResult<Any>>

    /**
     * The data is a list of agreements, while agreeDoctorAgreement returns untyped data.
     */
    @POST("common/getDoctorAgreement.do")
    fun getDoctorAgreement(@Body body: RequestBody): Observable<HttpResult<List<AgreementBean>>>

    /**
     * The read side of checkMsgNotify returns the setting as a String, and checkMsgNotify itself
     * returns untyped data.
     */
    @POST("common/getCheckMsgNotify.do")
    fun getCheckMsgNotify(@Body body: RequestBody): Observable<HttpResult<String>>

    @POST("common/shareCourseIntegral.do")
    fun shareCourseIntegral(@Body body: RequestBody): Observable<HttpResult<Any>>

    /**
     * Three OCR endpoints share the JSON-body form but differ in result type: MedicalLicenseBean
     * here, UserIDCardInfoBean for uploadOCR and BusinessLicenseBean for uploadOCRLicense.
     */
    @POST("common/uploadOCRClc.do")
    fun uploadOCRClc(@Body body: RequestBody): Observable<HttpResult<MedicalLicenseBean>>

    @POST("common/checkMsgNotify.do")
    fun checkMsgNotify(@Body body: RequestBody): Observable<HttpResult<Any>>

    @POST("common/getClipKeybordContent.do")
    fun getClipKeybordContent(@Body body: RequestBody): Observable<HttpResult<MztActivityActionEntity>>

    @POST("common/uploadOCR.do")
    fun uploadOCR(@Body body: RequestBody): Observable<HttpResult<UserIDCardInfoBean>>

    @POST("common/updateShare.do")
    fun updateShare(@Body body: RequestBody): Observable<HttpResult<Any>>

    @POST("common/getConfig.do")
    fun getConfig(@Body body: RequestBody): Observable<HttpResult<List<ConfigBean>>>

    /**
     * OssConfigBean comes from the base module's entity package, unlike the other result types
     * here.
     */
    @POST("common/getOssConfig.do")
    fun getOssConfig(@Body body: RequestBody): Observable<HttpResult<OssConfigBean>>

    @POST("common/getGeoInfo.do")
    fun getGeoInfo(@Body body: RequestBody): Observable<HttpResult<GeoInfoEntity>>

    @POST("common/uploadOCRLicense.do")
    fun uploadOCRLicense(@Body body: RequestBody): Observable<HttpResult<BusinessLicenseBean>>

    /**
     * Each part is built by the caller. The data is a list of strings whose relation to the parts
     * is not fixed by this interface.
     */
    @Multipart
    @POST("common/uploadImages.do")
    fun uploadImages(@Part parts: List<MultipartBody.Part>): Observable<HttpResult<java.util.ArrayList<String>>>

    /**
     * This has the same multipart form as uploadMedia and returns a single String as data.
     */
    @Multipart
    @POST("common/uploadCustomVideo.do")
    fun uploadCustomVideo(@Part parts: List<MultipartBody.Part>): Observable<HttpResult<String>>

    @Multipart
    @POST("common/uploadMedia.do")
    fun uploadMedia(@Part parts: List<MultipartBody.Part>): Observable<HttpResult<String>>

    /** Downloads a file from a full address (not relative to the base URL). */
    @Streaming
    @GET
    fun downloadFile(@Url url: String): Observable<ResponseBody>
}
