/*
 * Posted when the patient search text of the check records changes (cleared: empty); the lists
 * use it on their next load.
 */
package com.calnero.mzt.event

class RemoveRecordSearchEvent(val patientInfo: String)
