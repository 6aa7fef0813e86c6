/*
 * Posted on EventBus after a medical record was added or edited (type 0); the patient details
 * screen reloads its records on it.
 */
package com.taltevan.working.event

class MedicalRecordEditEvent(val type: Int)
