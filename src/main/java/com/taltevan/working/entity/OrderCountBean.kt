/*
 * Order counts of the clinic's shop by status.
 */
package com.taltevan.working.entity

import java.io.Serializable

class OrderCountBean : Serializable {
    var totalCount: Int = 0
    var unpaidCount: Int = 0
    var waitWriteOffCount: Int = 0
    var finishCount: Int = 0
    var cancelCount: Int = 0

    /** Count of the order manager tab [index]: all, unpaid, usable, finished, cancelled. */
    fun getCount(index: Int): Int = when (index) {
        0 -> totalCount
        1 -> unpaidCount
        2 -> waitWriteOffCount
        3 -> finishCount
        4 -> cancelCount
        else -> 0
    }
}
