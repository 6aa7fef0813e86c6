/*
 * Posted on EventBus after the patient labels were saved (0) or a label was created (1).
 */
package com.taltevan.working.event

class LabelCRUDEvent(val type: Int)
