/*
 * An empty event type whose instances carry no data.
 */
package com.taltevan.working.event

class PatientListEvent {
}
