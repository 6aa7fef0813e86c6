/*
 * Posted on EventBus when a new patient's entry was opened, so lists can drop that patient's
 * "new" marker.
 */
package com.taltevan.working.event

class NewPatientStatusEvent(val patientId: String)
