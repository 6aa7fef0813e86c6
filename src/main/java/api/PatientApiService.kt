/*
 * Retrofit interface of the patient endpoints: patient lists and details, blacklist, labels and medical records. Every call is a POST of the JSON body made by
 * JsonRequestBuilder to "patient/<action>.do"; the reply is the HttpResult envelope.
 */
package api

import com.taltevan.base.entity.HttpResult
import com.taltevan.common.entity.PatientBean
import com.taltevan.common.entity.res.PatientListResBean
import com.taltevan.working.entity.res.AZPatientsResBean
import com.taltevan.working.entity.res.LabelListResBean
import com.taltevan.working.entity.res.MedicalRecordListOldRes
import com.taltevan.working.entity.res.MedicalRecordListRes
import com.taltevan.working.entity.res.NewPatientsAndCountRes
import io.reactivex.rxjava3.core.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Retrofit turns each declaration into a POST under the base URL's path and sends the given
 * RequestBody unchanged. The network call happens on subscription to the Observable. The full
 * generic result type, nested arguments included, goes to the converter, so the declared class
 * decides how each reply is decoded. Some result types are shared: getBlackList and
 * getNewPatientToday both decode into PatientListResBean.
 */
interface PatientApiService {
    @POST("patient/getBlackList.do")
    fun getBlackList(@Body body: RequestBody): Observable<HttpResult<PatientListResBean>>

    /**
     * The result is a boxed Int, because it is a type argument, unlike the untyped Any of
     * savePatientInfoAndLabel.
     */
    @POST("patient/updateBlackList.do")
    fun updateBlackList(@Body body: RequestBody): Observable<HttpResult<Int>>

    @POST("patient/getNewPatientCount.do")
    fun getNewPatientCount(@Body body: RequestBody): Observable<HttpResult<Int>>

    @POST("patient/getNewPatientToday.do")
    fun getNewPatientToday(@Body body: RequestBody): Observable<HttpResult<PatientListResBean>>

    /**
     * The converter has to produce this concrete ArrayList, with AZPatientsResBean elements.
     */
    @POST("patient/getPatientList.do")
    fun getPatientList(@Body body: RequestBody): Observable<HttpResult<ArrayList<AZPatientsResBean>>>

    @POST("patient/getCountAndNewPatients.do")
    fun getCountAndNewPatients(@Body body: RequestBody): Observable<HttpResult<NewPatientsAndCountRes>>

    @POST("patient/savePatientInfoAndLabel.do")
    fun savePatientInfoAndLabel(@Body body: RequestBody): Observable<HttpResult<Any>>

    /**
     * This call and getPatientMedicalRecordList decode into different classes,
     * MedicalRecordListRes here and MedicalRecordListOldRes there, so changing one class leaves
     * the other call's decoding as it is.
     */
    @POST("patient/getPatientMrAndReportList.do")
    fun getPatientMrAndReportList(@Body body: RequestBody): Observable<HttpResult<MedicalRecordListRes>>

    @POST("patient/getPatientInfo.do")
    fun getPatientInfo(@Body body: RequestBody): Observable<HttpResult<PatientBean>>

    @POST("patient/getPatientMedicalRecordList.do")
    fun getPatientMedicalRecordList(@Body body: RequestBody): Observable<HttpResult<MedicalRecordListOldRes>>

    @POST("patient/getRecommendLabel.do")
    fun getRecommendLabel(@Body body: RequestBody): Observable<HttpResult<String>>

    @POST("patient/getRecommendAndClinicPatientLabel.do")
    fun getRecommendAndClinicPatientLabel(@Body body: RequestBody): Observable<HttpResult<LabelListResBean>>

    @POST("patient/addMedicalRecord.do")
    fun addMedicalRecord(@Body body: RequestBody): Observable<HttpResult<Any>>

    @POST("patient/delMedicalRecord.do")
    fun delMedicalRecord(@Body body: RequestBody): Observable<HttpResult<Any>>

    /**
     * Unlike the other additions here, this one declares a String result.
     */
    @POST("patient/manuallyAddPatient.do")
    fun manuallyAddPatient(@Body body: RequestBody): Observable<HttpResult<String>>

    /**
     * The payload is decoded as a map keyed by strings, with each value a PatientBean, so the
     * reply must be an object keyed by strings. Both the key type and the value type come from
     * this signature.
     */
    @POST("patient/getPatientListInfo.do")
    fun getPatientListInfo(@Body body: RequestBody): Observable<HttpResult<Map<String, PatientBean>>>
}
