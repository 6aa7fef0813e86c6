/*
 * Posted each time the report tab is selected; [index] is the page asked for (the "college" extra,
 * -1 when none was given).
 */
package com.calnero.mzt.event

class MainReportPageEvent(val index: Int)
