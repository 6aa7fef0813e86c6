/*
 * Implements the shared data-source calls as thin wrappers around commonService. Each method
 * builds either a JSONObject that JsonRequestBuilder turns into a request body, or a list of
 * multipart parts. It then calls the matching service method and returns the Observable
 * unsubscribed, so no request is made until a caller subscribes. Every call except downloadFile2
 * goes through SchedulerTransformers.ioMain(). The class keeps no state of its own. commonService
 * is read with !!, so it must be set on ApiManager before any of these methods is called, or the
 * call throws a NullPointerException.
 */
package api.check

import basemodule.JsonRequestBuilder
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
import com.taltevan.common.net.ApiManager
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject
import http.rx.SchedulerTransformers
import app.date.Logger
import java.io.File

/**
 * Body helpers are inherited from JsonRequestBuilder: some methods use createBody and others
 * createBodyWithEmptyData, and each method keeps its own choice.
 */
class CommonRepository : JsonRequestBuilder(), CommonDataSource {


    /**
     * Always sends type 1 together with the requested paramKey.
     */
    override fun getConfigDesignated2(paramKey: String): Observable<HttpResult<String>> {
        val jsonObject = JSONObject()
        jsonObject.put("type", 1)
        jsonObject.put("paramKey", paramKey)
        return ApiManager.commonService!!.getConfigDesignated(createBody(jsonObject)).compose(
            SchedulerTransformers.ioMain()
        )
    }

    /**
     * If a put throws JSONException, the message is logged and the request is still sent with
     * whatever fields were already added.
     */
    override fun agreeDoctorAgreement2(agreementId: String,agreementVersion: String,mainBodyName:String): Observable<HttpResult<Any>> {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("agreement_id", agreementId)
            jsonObject.put("agreement_version", agreementVersion)
            jsonObject.put("main_body_name", mainBodyName)
            // platform_id is fixed at 4 here and in getDoctorAgreement2.
            jsonObject.put("platform_id", 4)
        } catch (exception: JSONException) {
            Logger.LogUtils2.error(exception.message!!)
        }
        return ApiManager.commonService!!.agreeDoctorAgreement(createBodyWithEmptyData(jsonObject)).compose(
            SchedulerTransformers.ioMain()
        )
    }

    /**
     * Sends an empty JSON object; the request carries no parameters.
     */
    override fun getTrainingEntrance2(): Observable<HttpResult<TrainInfo>> {
        return ApiManager.commonService!!.getTrainingEntrance(createBody(JSONObject())).compose(
            SchedulerTransformers.ioMain()
        )
    }


    /**
     * Each file becomes a "files" part named after the file. Inside the loop a "sourceModules"
     * part is also added once per file, so three files give six parts. An empty list reaches
     * build() with no parts, and OkHttp's MultipartBody.Builder throws IllegalStateException in
     * that case.
     */
    override fun uploadImages2(fileList: List<File>,sourceModules: String): Observable<HttpResult<java.util.ArrayList<String>>> {
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        fileList.forEach {

            val requestBody = it.asRequestBody("multipart/form-data".toMediaType())
            builder.addFormDataPart("files", it.name, requestBody)
            builder.addFormDataPart("sourceModules", sourceModules)
        }
        val requestBody = builder.build()
        // Only the parts are handed to the service, not the built body itself.
        val list = requestBody.parts

        return ApiManager.commonService!!.uploadImages(list).compose(
            SchedulerTransformers.ioMain()
        )
    }

    /**
     * The caller's JSONObject is passed through as is, with no fields added.
     */
    override fun shareRecord2(params: JSONObject): Observable<HttpResult<Any>> {
        return ApiManager.commonService!!.shareRecord(createBody(params)).compose(
            SchedulerTransformers.ioMain()
        )
    }

    /**
     * Builds scene plus the fixed platform_id; a JSONException is logged and the request still
     * goes out.
     */
    override fun getDoctorAgreement2(scene: String): Observable<HttpResult<List<AgreementBean>>> {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("scene", scene)
            jsonObject.put("platform_id", 4)

        } catch (exception: JSONException) {
            Logger.LogUtils2.error(exception.message!!)
        }
        return ApiManager.commonService!!.getDoctorAgreement(createBodyWithEmptyData(jsonObject)).compose(
            SchedulerTransformers.ioMain()
        )
    }

    /**
     * Sends one file part plus two text parts. Both Ints are sent as decimal strings, and
     * sourceModules is sent under the key "sourceModule". For example, resourceType 2 becomes the
     * text "2".
     */
    override fun uploadCustomVideo2(file: File,resourceType: Int,sourceModules: Int): Observable<HttpResult<String>> {
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        val requestBody = file.asRequestBody("multipart/form-data".toMediaType())
        builder.addFormDataPart("file", file.name, requestBody)
        builder.addFormDataPart("resourceType", resourceType.toString())
        builder.addFormDataPart("sourceModule", sourceModules.toString())

        val requestBodys = builder.build()
        val list = requestBodys.parts

        return ApiManager.commonService!!.uploadCustomVideo(list).compose(
            SchedulerTransformers.ioMain()
        )
    }

    /**
     * Reads the setting that checkMsgNotify2 writes; both use switch_kind 1.
     */
    override fun getCheckMsgNotify2(): Observable<HttpResult<String>> {
        val jsonObject = JSONObject()
        jsonObject.put("switch_kind", 1)
        return ApiManager.commonService!!.getCheckMsgNotify(createBodyWithEmptyData(jsonObject)).compose(
            SchedulerTransformers.ioMain()
        )
    }

    /**
     * Builds exactly the same three parts as uploadCustomVideo2; only the service endpoint
     * differs.
     */
    override fun uploadMedia2(
        file: File,
        resourceType: Int,
        sourceModules: Int
    ): Observable<HttpResult<String>> {
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        val requestBody = file.asRequestBody("multipart/form-data".toMediaType())
        builder.addFormDataPart("file", file.name, requestBody)
        builder.addFormDataPart("resourceType", resourceType.toString())
        builder.addFormDataPart("sourceModule", sourceModules.toString())

        val requestBodys = builder.build()
        val list = requestBodys.parts

        return ApiManager.commonService!!.uploadMedia(list)
            .compose(
                SchedulerTransformers.ioMain()
            )

    }

    /**
     * The arguments are sent under different names: courseId goes as "source" and type goes as
     * "index".
     */
    override fun shareCourseIntegral2(type: String, courseId: String): Observable<HttpResult<Any>> {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("source", courseId)
            jsonObject.put("index", type)

        } catch (exception: JSONException) {
            Logger.LogUtils2.error(exception.message!!)
        }
        return ApiManager.commonService!!.shareCourseIntegral(createBodyWithEmptyData(jsonObject)).compose(
            SchedulerTransformers.ioMain()
        )
    }

    /**
     * Sends the image URL as "img" and returns the recognized fields as MedicalLicenseBean.
     */
    override fun uploadOCRClc2(imageUrl: String): Observable<HttpResult<MedicalLicenseBean>> {
        val jsonObject = JSONObject()
        jsonObject.put("img", imageUrl)

        return ApiManager.commonService!!.uploadOCRClc(createBodyWithEmptyData(jsonObject)).compose(
            SchedulerTransformers.ioMain()
        )
    }


    override fun checkMsgNotify2(isCheck: Boolean): Observable<HttpResult<Any>> {
        val jsonObject = JSONObject()
        jsonObject.put("switch_kind", 1)
        // Maps the Boolean to a number: true sends switch_state 1 and false sends 0.
        jsonObject.put("switch_state", if (isCheck) 1 else 0)
        return ApiManager.commonService!!.checkMsgNotify(createBodyWithEmptyData(jsonObject)).compose(
            SchedulerTransformers.ioMain()
        )
    }

    /**
     * Sends the given text under "content" and returns the matching action as
     * MztActivityActionEntity.
     */
    override fun getClipKeybordContent2(content: String): Observable<HttpResult<MztActivityActionEntity>> {
        val jsonObject = JSONObject()
        jsonObject.put("content", content)

        return ApiManager.commonService!!.getClipKeybordContent(createBodyWithEmptyData(jsonObject)).compose(
            SchedulerTransformers.ioMain()
        )
    }

    override fun uploadOCR2(imageUrl: String, slide: String): Observable<HttpResult<UserIDCardInfoBean>> {
        val jsonObject = JSONObject()
        jsonObject.put("img", imageUrl)
        // The parameter named slide is sent under the key "side".
        jsonObject.put("side", slide)

        return ApiManager.commonService!!.uploadOCR(createBodyWithEmptyData(jsonObject)).compose(
            SchedulerTransformers.ioMain()
        )
    }

    /**
     * Skips ioMain. It subscribes on the io scheduler and delivers results on a new thread, so
     * anyone who touches UI from this stream must switch threads themselves. Results arrive as a
     * raw ResponseBody, not wrapped in HttpResult.
     */
    override fun downloadFile2(downloadUrl: String): Observable<ResponseBody> {
        return ApiManager.commonService!!.downloadFile(downloadUrl).subscribeOn(Schedulers.io())
            .observeOn(Schedulers.newThread())
    }

    /**
     * A JSONException is logged and the request is still sent, possibly without courseId.
     */
    override fun updateShare2(courseId: String): Observable<HttpResult<Any>> {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("courseId", courseId)
        } catch (exception: JSONException) {
            Logger.LogUtils2.error(exception.message!!)
        }
        return ApiManager.commonService!!.updateShare(createBody(jsonObject)).compose(
            SchedulerTransformers.ioMain()
        )
    }

    /**
     * Sends an empty body and returns the whole config list, unlike getConfigDesignated2, which
     * asks for a single key.
     */
    override fun getConfig(): Observable<HttpResult<List<ConfigBean>>> {
        return ApiManager.commonService!!.getConfig(createBody(JSONObject())).compose(
            SchedulerTransformers.ioMain()
        )
    }

    /**
     * source selects which OSS configuration comes back.
     */
    override fun getOssConfig(source: String): Observable<HttpResult<OssConfigBean>> {
        val jsonObject = JSONObject()
        jsonObject.put("source", source)
        return ApiManager.commonService!!.getOssConfig(createBodyWithEmptyData(jsonObject)).compose(
            SchedulerTransformers.ioMain()
        )
    }

    /**
     * lon and lat are sent as strings, exactly as the caller passes them, with no parsing or range
     * check.
     */
    override fun getGeoInfo2(lon: String, lat: String): Observable<HttpResult<GeoInfoEntity>> {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("lon", lon)
            jsonObject.put("lat", lat)
        } catch (exception: JSONException) {
            Logger.LogUtils2.error(exception.message!!)
        }
        return ApiManager.commonService!!.getGeoInfo(createBodyWithEmptyData(jsonObject)).compose(
            SchedulerTransformers.ioMain()
        )
    }

    /**
     * Same request shape as uploadOCRClc2, but the result is parsed as BusinessLicenseBean.
     */
    override fun uploadOCRLicense2(imageUrl: String): Observable<HttpResult<BusinessLicenseBean>> {
        val jsonObject = JSONObject()
        jsonObject.put("img", imageUrl)

        return ApiManager.commonService!!.uploadOCRLicense(createBodyWithEmptyData(jsonObject))
            .compose(
                SchedulerTransformers.ioMain()
            )
    }

}
