/*
 * Unread counts of "my messages", per kind and in total.
 */
package com.taltevan.working.entity

import java.io.Serializable

class MyMsgStatistics : Serializable {
    var totalUnread: Int = 0
    var systemUnread: Int = 0
    var orderUnread: Int = 0
    var patientUnread: Int = 0
}
