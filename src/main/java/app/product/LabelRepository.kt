/*
 * The patient data source: blacklist, new patients, the A-Z patient list, patient info, labels and
 * medical records. Implemented by PatientRemoteSource; each call returns the request unsubscribed.
 */
package app.product

import com.taltevan.base.entity.HttpResult
import com.taltevan.common.entity.PatientBean
import com.taltevan.common.entity.res.PatientListResBean
import com.taltevan.working.entity.res.AZPatientsResBean
import com.taltevan.working.entity.res.LabelListResBean
import com.taltevan.working.entity.res.MedicalRecordListOldRes
import com.taltevan.working.entity.res.MedicalRecordListRes
import com.taltevan.working.entity.res.NewPatientsAndCountRes
import io.reactivex.rxjava3.core.Observable

interface LabelRepository {
    fun getBlackList2(pageNo: Int, pageSize: Int): Observable<HttpResult<PatientListResBean>>

    /** Moves the patient onto or off the blacklist; the reply is the patient's new status. */
    fun updateBlackList2(patientId: String): Observable<HttpResult<Int>>

    fun getNewPatientCount2(): Observable<HttpResult<Int>>

    fun getNewPatientToday2(pageNo: Int, pageSize: Int): Observable<HttpResult<PatientListResBean>>

    fun getPatientList2(type: Int, follow: Int): Observable<HttpResult<ArrayList<AZPatientsResBean>>>

    fun getCountAndNewPatients2(): Observable<HttpResult<NewPatientsAndCountRes>>

    fun savePatientInfoAndLabel2(patient: PatientBean): Observable<HttpResult<Any>>

    fun getMedicalRecords(patientId: String, pageNo: Int, pageSize: Int, clinicId: String): Observable<HttpResult<MedicalRecordListRes>>

    fun getPatientInfo2(patientId: String): Observable<HttpResult<PatientBean>>

    fun getPatientMedicalRecordList2(patientId: String, pageNo: Int, pageSize: Int): Observable<HttpResult<MedicalRecordListOldRes>>

    fun getRecommendLabel2(): Observable<HttpResult<String>>

    fun getRecommendAndClinicLabels(type: Int, flag: Int, follow: Int): Observable<HttpResult<LabelListResBean>>

    fun addMedicalRecord2(
        id: String?, pid: String, treatDate: String, revisitDate: String,
        diagnosis: String, chiefComplaint: String, imgList: List<String>?
    ): Observable<HttpResult<Any>>

    fun delMedicalRecord2(id: Int): Observable<HttpResult<Any>>

    /** Adds a patient by hand; the reply is the new patient's id. */
    fun manuallyAddPatient2(patient: PatientBean): Observable<HttpResult<String>>

    fun getPatientInfoList(patientIdList: List<String>): Observable<HttpResult<Map<String, PatientBean>>>
}
