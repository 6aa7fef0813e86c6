/*
 * What a withdrawal would be now: the amount that may be withdrawn, the fee, and the bound card.
 */
package com.taltevan.working.entity

import java.io.Serializable
import java.math.BigDecimal

class WithdrawApplyBean : Serializable {
    var cashAmount: BigDecimal = BigDecimal.ZERO
    var fee: BigDecimal = BigDecimal.ZERO
    var cardNum: String? = null
    var bankName: String? = null
}
