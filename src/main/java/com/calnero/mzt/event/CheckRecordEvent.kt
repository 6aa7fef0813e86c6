/*
 * Posted when the check-record filter is applied: the list of kind [mType] reloads with the chosen
 * product ([selectedPos], its id, -1 for all), time span and patient text.
 */
package com.calnero.mzt.event

class CheckRecordEvent(
    val mType: Int,
    val selectedPos: Int,
    val startTime: String,
    val endTime: String,
    val patientInfo: String
)
