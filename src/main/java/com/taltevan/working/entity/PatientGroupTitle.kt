/*
 * The head of a patient group: its letter (head), how many patients it holds, and its position
 * among the groups.
 */
package com.taltevan.working.entity

import java.io.Serializable

class PatientGroupTitle(var head: String?, var count: Int, var index: Int) : Serializable
