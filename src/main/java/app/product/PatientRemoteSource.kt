/*
 * Builds JSON request bodies for patient, label, blacklist and medical-record calls and sends them
 * through the patient service from ServiceProvider. Every method takes the same path: fill a fresh
 * JSONObject from its parameters, turn it into a body with createBody inherited from
 * JsonRequestBuilder, call the matching service method, then apply SchedulerTransformers.ioMain()
 * through compose before returning the Observable. No state is shared between calls, so the methods can be
 * called in any order. A JSONException while filling is only logged, so the request still goes out
 * with whatever keys were already put.
 */
package app.product

import app.date.LogUtils
import basemodule.JsonRequestBuilder
import com.taltevan.base.entity.HttpResult
import com.taltevan.common.entity.PatientBean
import com.taltevan.common.entity.res.PatientListResBean
import com.taltevan.working.entity.res.AZPatientsResBean
import com.taltevan.working.entity.res.LabelListResBean
import com.taltevan.working.entity.res.MedicalRecordListOldRes
import com.taltevan.working.entity.res.MedicalRecordListRes
import com.taltevan.working.entity.res.NewPatientsAndCountRes
import com.taltevan.working.net.ServiceProvider
import http.rx.SchedulerTransformers
import io.reactivex.rxjava3.core.Observable
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * 患者接口数据源
 */
class PatientRemoteSource : JsonRequestBuilder(), LabelRepository {

    /**
     * pageNo and pageSize are sent exactly as given, with no range check here, so paging rules are
     * left to the server.
     */
    override fun getBlackList2(
        pageNo: Int,
        pageSize: Int
    ): Observable<HttpResult<PatientListResBean>> {
        val dataObject = JSONObject()
        try {
            dataObject.put("pageNo", pageNo)
            dataObject.put("pageSize", pageSize)
        } catch (ex: JSONException) {
            // The exception is logged and swallowed rather than rethrown, so the method still
            // returns a request built from the partly filled object.
            LogUtils.error(ex.message!!)
        }
        // The !! on getPatientService() means a null service ends the call with a
        // NullPointerException before any request exists.
        return ServiceProvider.patientService.getBlackList(createBody(dataObject))
            .compose(SchedulerTransformers.ioMain())
    }

    /**
     * Only patientId goes into the body, and the Int in the result is whatever the server returns
     * for this update.
     */
    override fun updateBlackList2(patientId: String): Observable<HttpResult<Int>> {
        val dataObject = JSONObject()
        try {
            dataObject.put("patientId", patientId)
        } catch (ex: JSONException) {
            LogUtils.error(ex.message!!)
        }
        return ServiceProvider.patientService.updateBlackList(createBody(dataObject))
            .compose(SchedulerTransformers.ioMain())
    }

    override fun getNewPatientCount2(): Observable<HttpResult<Int>> {
        // No parameters are needed, but an empty JSON object is still wrapped by createBody, so
        // the endpoint always receives a body.
        return ServiceProvider.patientService.getNewPatientCount(createBody(JSONObject()))
            .compose(SchedulerTransformers.ioMain())
    }

    override fun getNewPatientToday2(
        pageNo: Int,
        pageSize: Int
    ): Observable<HttpResult<PatientListResBean>> {
        val dataObject = JSONObject()
        try {
            dataObject.put("pageNo", pageNo)
            dataObject.put("pageSize", pageSize)
        } catch (ex: JSONException) {
            LogUtils.error(ex.message!!)
        }
        return ServiceProvider.patientService.getNewPatientToday(createBody(dataObject))
            .compose(SchedulerTransformers.ioMain())
    }

    /**
     * type and follow are passed through as plain ints, and the result is a list of
     * AZPatientsResBean rather than the paged PatientListResBean.
     */
    override fun getPatientList2(
        type: Int,
        follow: Int
    ): Observable<HttpResult<ArrayList<AZPatientsResBean>>> {
        val dataObject = JSONObject()
        try {
            dataObject.put("type", type)
            dataObject.put("follow", follow)
        } catch (ex: JSONException) {
            LogUtils.error(ex.message!!)
        }
        return ServiceProvider.patientService.getPatientList(createBody(dataObject))
            .compose(SchedulerTransformers.ioMain())
    }

    /**
     * As with getNewPatientCount2, an empty object becomes the request body.
     */
    override fun getCountAndNewPatients2(): Observable<HttpResult<NewPatientsAndCountRes>> {
        return ServiceProvider.patientService.getCountAndNewPatients(createBody(JSONObject()))
            .compose(SchedulerTransformers.ioMain())
    }

    override fun savePatientInfoAndLabel2(patient: PatientBean): Observable<HttpResult<Any>> {
        val dataObject = JSONObject()
        try {
            // Each field is put only when non-null, so a null property is left out as a key
            // instead of being sent as JSON null.
            patient.id?.let { dataObject.put("id", it) }
            patient.nickName?.let { dataObject.put("nickName", it) }
            patient.userName?.let { dataObject.put("userName", it) }
            // gender and patientAge are converted with toInt before sending, and patientAge goes
            // out under the key age rather than its property name.
            patient.gender?.let { dataObject.put("gender", it.toInt()) }
            patient.patientAge?.let { dataObject.put("age", it.toInt()) }
            patient.mobile?.let { dataObject.put("mobile", it) }
            patient.label?.let { dataObject.put("label", it) }
        } catch (ex: JSONException) {
            LogUtils.error(ex.message!!)
        }
        return ServiceProvider.patientService.savePatientInfoAndLabel(createBody(dataObject))
            .compose(SchedulerTransformers.ioMain())
    }

    /**
     * Unlike getPatientMedicalRecordList2, this call also sends clinicId and targets
     * getPatientMrAndReportList, with a MedicalRecordListRes result.
     */
    override fun getMedicalRecords(
        patientId: String,
        pageNo: Int,
        pageSize: Int,
        clinicId: String
    ): Observable<HttpResult<MedicalRecordListRes>> {
        val dataObject = JSONObject()
        try {
            dataObject.put("patientId", patientId)
            dataObject.put("clinicId", clinicId)
            dataObject.put("pageNo", pageNo)
            dataObject.put("pageSize", pageSize)
        } catch (ex: JSONException) {
            LogUtils.error(ex.message!!)
        }
        return ServiceProvider.patientService
            .getPatientMrAndReportList(createBody(dataObject))
            .compose(SchedulerTransformers.ioMain())
    }

    override fun getPatientInfo2(patientId: String): Observable<HttpResult<PatientBean>> {
        val dataObject = JSONObject()
        try {
            dataObject.put("patientId", patientId)
        } catch (ex: JSONException) {
            LogUtils.error(ex.message!!)
        }
        return ServiceProvider.patientService.getPatientInfo(createBody(dataObject))
            .compose(SchedulerTransformers.ioMain())
    }

    override fun getPatientMedicalRecordList2(
        patientId: String,
        pageNo: Int,
        pageSize: Int
    ): Observable<HttpResult<MedicalRecordListOldRes>> {
        // The same patientId and paging keys as getMedicalRecords are used, but without clinicId,
        // and the result type is MedicalRecordListOldRes.
        val dataObject = JSONObject()
        try {
            dataObject.put("patientId", patientId)
            dataObject.put("pageNo", pageNo)
            dataObject.put("pageSize", pageSize)
        } catch (ex: JSONException) {
            LogUtils.error(ex.message!!)
        }
        return ServiceProvider.patientService.getPatientMedicalRecordList(createBody(dataObject))
            .compose(SchedulerTransformers.ioMain())
    }

    override fun getRecommendLabel2(): Observable<HttpResult<String>> {
        // The empty body is built inline from a new JSONObject instead of a local variable.
        return ServiceProvider.patientService.getRecommendLabel(createBody(JSONObject()))
            .compose(SchedulerTransformers.ioMain())
    }

    /**
     * type, flag and follow are all sent as given, and the labels come back in one
     * LabelListResBean.
     */
    override fun getRecommendAndClinicLabels(
        type: Int,
        flag: Int,
        follow: Int
    ): Observable<HttpResult<LabelListResBean>> {
        val dataObject = JSONObject()
        try {
            dataObject.put("type", type)
            dataObject.put("flag", flag)
            dataObject.put("follow", follow)
        } catch (ex: JSONException) {
            LogUtils.error(ex.message!!)
        }
        return ServiceProvider.patientService
            .getRecommendAndClinicPatientLabel(createBody(dataObject))
            .compose(SchedulerTransformers.ioMain())
    }

    override fun addMedicalRecord2(
        id: String?,
        pid: String,
        treatDate: String,
        revisitDate: String,
        diagnosis: String,
        chiefComplaint: String,
        imgList: List<String>?
    ): Observable<HttpResult<Any>> {
        val dataObject = JSONObject()
        try {
            // pid is the only key that is always written; every other field depends on its check
            // below.
            dataObject.put("pid", pid)
            // A null or blank id leaves the key out, so for example an id of "  " sends no id at
            // all.
            if (!id.isNullOrBlank()) {
                dataObject.put("id", id)
            }
            // Blank text fields are dropped rather than sent as empty strings; for example, with
            // diagnosis "" and chiefComplaint "pain", only chiefComplaint is written.
            if (treatDate.isNotBlank()) {
                dataObject.put("treatDate", treatDate)
            }
            if (revisitDate.isNotBlank()) {
                dataObject.put("revisitDate", revisitDate)
            }
            if (diagnosis.isNotBlank()) {
                dataObject.put("diagnosis", diagnosis)
            }
            if (chiefComplaint.isNotBlank()) {
                dataObject.put("chiefComplaint", chiefComplaint)
            }
            if (!imgList.isNullOrEmpty()) {
                // The image list goes out as one string, for example ["a.jpg", "b.jpg"] becomes
                // "a.jpg#b.jpg"; a null or empty list leaves imgs out.
                dataObject.put("imgs", imgList.joinToString(separator = "#"))
            }
        } catch (ex: JSONException) {
            LogUtils.error(ex.message!!)
        }
        return ServiceProvider.patientService.addMedicalRecord(createBody(dataObject))
            .compose(SchedulerTransformers.ioMain())
    }

    /**
     * The id is taken as an Int here, while addMedicalRecord2 takes its id as a nullable String.
     */
    override fun delMedicalRecord2(id: Int): Observable<HttpResult<Any>> {
        val dataObject = JSONObject()
        try {
            dataObject.put("id", id)
        } catch (ex: JSONException) {
            LogUtils.error(ex.message!!)
        }
        return ServiceProvider.patientService.delMedicalRecord(createBody(dataObject))
                .compose(SchedulerTransformers.ioMain())
    }

    override fun manuallyAddPatient2(patient: PatientBean): Observable<HttpResult<String>> {
        val dataObject = JSONObject()
        try {
            // The mapping matches savePatientInfoAndLabel2 without id and nickName, so gender and
            // age are again converted with toInt and null fields are left out.
            patient.userName?.let { dataObject.put("userName", it) }
            patient.gender?.let { dataObject.put("gender", it.toInt()) }
            patient.patientAge?.let { dataObject.put("age", it.toInt()) }
            patient.mobile?.let { dataObject.put("mobile", it) }
            patient.label?.let { dataObject.put("label", it) }
        } catch (ex: JSONException) {
            LogUtils.error(ex.message!!)
        }
        return ServiceProvider.patientService.manuallyAddPatient(createBody(dataObject))
            .compose(SchedulerTransformers.ioMain())
    }

    /**
     * The result maps String keys to PatientBean, as returned by getPatientListInfo.
     */
    override fun getPatientInfoList(patientIdList: List<String>): Observable<HttpResult<Map<String, PatientBean>>> {
        val dataObject = JSONObject()
        try {
            // Ids are copied in list order into a JSONArray, and an empty list still sends an
            // empty patientIdList array.
            val jsonArray = JSONArray()
            for (s in patientIdList) {
                jsonArray.put(s)
            }
            dataObject.put("patientIdList", jsonArray)
        } catch (ex: JSONException) {
            LogUtils.error(ex.message!!)
        }
        return ServiceProvider.patientService.getPatientListInfo(createBody(dataObject))
            .compose(SchedulerTransformers.ioMain())
    }
}
