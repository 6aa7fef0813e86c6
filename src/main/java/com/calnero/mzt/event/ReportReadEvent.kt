/*
 * Posted when the report [reportId] was opened: the report lists mark it read.
 */
package com.calnero.mzt.event

class ReportReadEvent(val reportId: Int)
