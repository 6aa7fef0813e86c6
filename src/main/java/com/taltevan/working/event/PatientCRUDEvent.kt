/*
 * Posted on EventBus after a patient was added (1); patient lists reload on it.
 */
package com.taltevan.working.event

class PatientCRUDEvent(val type: Int)
