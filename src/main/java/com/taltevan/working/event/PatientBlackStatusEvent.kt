/*
 * Posted on EventBus after a patient's blacklist status changed: the patient id and the new
 * status (1 blacklisted, 0 not).
 */
package com.taltevan.working.event

class PatientBlackStatusEvent(val patientId: String, val blackStatus: Int)
