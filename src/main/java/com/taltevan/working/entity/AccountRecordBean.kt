/*
 * One income or expense entry of the wallet: what it was, when, the amount and its direction
 * (type 1 income, 2 expense).
 */
package com.taltevan.working.entity

import java.io.Serializable
import java.math.BigDecimal

class AccountRecordBean : Serializable {
    var id: String? = null
    var title: String? = null
    var type: Int = 0
    var amount: BigDecimal = BigDecimal.ZERO
    var createTimeStr: String? = null
}
