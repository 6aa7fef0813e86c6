/*
 * Posted on EventBus after a patient's data (profile or labels) was saved; carries the updated
 * patient, or null when none was loaded.
 */
package com.taltevan.working.event

import com.taltevan.common.entity.PatientBean

class PatientDataUpdateEvent(val patient: PatientBean?)
