/*
 * Posted when the check-record filter is applied: the list of kind [mType] reloads with the chosen
 * product ([productId], -1 for all), time span and patient text.
 */
package com.calnero.mzt.event

class CheckRecordEvent(
    val mType: Int,
    val productId: Int,
    val startTime: String,
    val endTime: String,
    val patientInfo: String
)
