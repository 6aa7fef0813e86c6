/*
 * Working-table state shared between screens: the IM app key, the patients picked for a group
 * message, the patients known by their IM user name (for chat avatars and names), and whether the
 * conversation list must reload. clearSelection (on sign-out) forgets all of it except the app key.
 */
package com.taltevan.working

import com.taltevan.common.entity.PatientBean

object PatientSelection {

    /** This object, for callers that go through an instance. */
    @JvmStatic
    val instance: PatientSelection
        get() = this

    private var appKey: String? = null
    private var selectedPatients: ArrayList<PatientBean>? = null
    private val patientMap = HashMap<String, PatientBean>()
    private var needRefresh = false

    @JvmStatic
    fun setAppKey(key: String?) {
        appKey = key
    }

    @JvmStatic
    fun getAppKey(): String? = appKey

    /** Starts from an empty selection once the IM client is set up. */
    @JvmStatic
    fun initialize() {
        selectedPatients = null
        needRefresh = false
    }

    @JvmStatic
    fun getSelectedPatients(): ArrayList<PatientBean>? = selectedPatients

    @JvmStatic
    fun setSelectedPatients(patients: ArrayList<PatientBean>?) {
        selectedPatients = patients
    }

    /** The patients picked as recipients (the same list as getSelectedPatients). */
    @JvmStatic
    fun getPatients(): List<PatientBean>? = selectedPatients

    /** Patients by IM user name (patient id). */
    @JvmStatic
    fun getPatientMap(): Map<String, PatientBean>? = patientMap

    @JvmStatic
    fun putPatients(patients: Map<String, PatientBean>) {
        patientMap.putAll(patients)
    }

    @JvmStatic
    fun isNeedRefresh(): Boolean = needRefresh

    @JvmStatic
    fun setNeedRefresh(refresh: Boolean) {
        needRefresh = refresh
    }

    @JvmStatic
    fun clearSelection() {
        selectedPatients = null
        patientMap.clear()
        needRefresh = false
    }
}
