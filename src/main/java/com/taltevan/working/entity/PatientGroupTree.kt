/*
 * A node of the patient group tree: the group's head and its patients.
 */
package com.taltevan.working.entity

import com.taltevan.common.entity.PatientBean
import java.io.Serializable

class PatientGroupTree(var title: PatientGroupTitle, var patients: ArrayList<PatientBean>) : Serializable
