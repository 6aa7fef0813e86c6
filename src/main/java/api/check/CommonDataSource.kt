/*
 * The shared data-source calls (configuration, agreements, uploads, OCR, OSS settings, geo info,
 * downloads), implemented by CommonRepository. Each returns the unsubscribed request.
 */
package api.check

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
import io.reactivex.rxjava3.core.Observable
import okhttp3.ResponseBody
import org.json.JSONObject
import java.io.File

/**
 * Implementations take typed arguments and return unsubscribed Observables, so callers decide when
 * the work starts and on which scheduler. Most calls carry the HttpResult envelope, typed by its
 * argument, but downloadFile2 returns the raw body. Files go in as java.io.File, and ConfigApi
 * names this same interface.
 */
interface CommonDataSource {
    fun getConfigDesignated2(paramKey: String): Observable<HttpResult<String>>

    fun agreeDoctorAgreement2(agreementId: String, agreementVersion: String, mainBodyName: String): Observable<HttpResult<Any>>

    fun getTrainingEntrance2(): Observable<HttpResult<TrainInfo>>

    /**
     * java.util.ArrayList is the same class that Kotlin's ArrayList aliases on the JVM, so callers
     * may use either name.
     */
    fun uploadImages2(fileList: List<File>, sourceModules: String): Observable<HttpResult<java.util.ArrayList<String>>>

    /**
     * The parameters come as an org.json JSONObject rather than typed arguments, so its keys are
     * not checked here.
     */
    fun shareRecord2(params: JSONObject): Observable<HttpResult<Any>>

    fun getDoctorAgreement2(scene: String): Observable<HttpResult<List<AgreementBean>>>

    /**
     * Both uploadCustomVideo2 and uploadMedia2 take a File with two Int codes and decode the reply
     * into a String.
     */
    fun uploadCustomVideo2(file: File, resourceType: Int, sourceModules: Int): Observable<HttpResult<String>>

    fun getCheckMsgNotify2(): Observable<HttpResult<String>>

    fun uploadMedia2(file: File, resourceType: Int, sourceModules: Int): Observable<HttpResult<String>>

    fun shareCourseIntegral2(type: String, courseId: String): Observable<HttpResult<Any>>

    fun uploadOCRClc2(imageUrl: String): Observable<HttpResult<MedicalLicenseBean>>

    fun checkMsgNotify2(isCheck: Boolean): Observable<HttpResult<Any>>

    /**
     * The content string is passed as it is, and the reply decodes into MztActivityActionEntity.
     */
    fun getClipKeybordContent2(content: String): Observable<HttpResult<MztActivityActionEntity>>

    fun uploadOCR2(imageUrl: String, slide: String): Observable<HttpResult<UserIDCardInfoBean>>

    /**
     * There is no envelope here: the subscriber receives the OkHttp ResponseBody itself, and it
     * has to be closed after reading, or the connection is not released.
     */
    fun downloadFile2(downloadUrl: String): Observable<ResponseBody>

    fun updateShare2(courseId: String): Observable<HttpResult<Any>>

    fun getConfig(): Observable<HttpResult<List<ConfigBean>>>

    fun getOssConfig(source: String): Observable<HttpResult<OssConfigBean>>

    /**
     * The coordinates are passed as strings, longitude first, so the caller does any numeric
     * formatting.
     */
    fun getGeoInfo2(lon: String, lat: String): Observable<HttpResult<GeoInfoEntity>>

    fun uploadOCRLicense2(imageUrl: String): Observable<HttpResult<BusinessLicenseBean>>
}

/** The name some presenters give the same data source. */
typealias ConfigApi = CommonDataSource
