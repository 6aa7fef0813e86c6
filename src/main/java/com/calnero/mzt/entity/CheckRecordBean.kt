/*
 * One check record of the check-record list (check/onGetCheckRecord): the patient and the checked
 * product, the diagnosis state with its deadline (diagEndTime, seconds since the epoch) and urge
 * flag, the reason of a voided check, and for finished reports the report id, whether it was read
 * and the health advice.
 */
package com.calnero.mzt.entity

import java.io.Serializable

class CheckRecordBean : Serializable {
    var exam_id: String? = null
    var name: String? = null
    var mobile: String? = null
    var check_status: Int = 0
    var create_time: String? = null

    /** The check code, sent when the report is urged. */
    var checkCode: String? = null
    var patientName: String? = null
    var patientMobile: String? = null
    /** The patient's full number, dialled from a voided record. */
    var patientMobileExt: String? = null
    var productName: String? = null
    var productIcon: String? = null
    /** "yyyy-MM-dd HH:mm:ss"; the list shows it without the year. */
    var createTime: String = ""
    /** "待诊断", "诊断待质检", "已诊断" or "已作废". */
    var status: String? = null
    var diagEndTime: Long = 0
    var isUrgent: Boolean = false
    val reason: String? = null
    var typeReason: String? = null
    var reportId: Int = 0
    /** 1 once the report was read. */
    var readStatus: Int = 0
    /** 0 healthy, 1 low, 2 medium, other high risk. */
    var healthProposal: Int = 0
    /** The advice text; "\n" written as two characters marks a line break. */
    var csTip: String = ""
}
