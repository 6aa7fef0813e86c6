/*
 * One withdrawal: amount, fee, card, when it was asked for and its state (0 processing,
 * 1 done, 2 failed).
 */
package com.taltevan.working.entity

import java.io.Serializable
import java.math.BigDecimal

class WithdrawBean : Serializable {
    var id: Int = 0
    var amount: BigDecimal = BigDecimal.ZERO
    var fee: BigDecimal = BigDecimal.ZERO
    var cardNum: String? = null
    var bankName: String? = null
    var status: Int = 0
    var failReason: String? = null
    var createTimeStr: String? = null
    var finishTimeStr: String? = null
}
