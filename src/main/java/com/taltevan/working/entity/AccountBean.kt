/*
 * The clinic's wallet: balance, the part that may be withdrawn now, the part still frozen and the
 * total earned, with whether a bank card is bound and the withdrawal e-contract signed.
 */
package com.taltevan.working.entity

import java.io.Serializable
import java.math.BigDecimal

class AccountBean : Serializable {
    var accountId: String? = null
    var balance: BigDecimal = BigDecimal.ZERO
    var cashAmount: BigDecimal = BigDecimal.ZERO
    var freezeAmount: BigDecimal = BigDecimal.ZERO
    var totalIncome: BigDecimal = BigDecimal.ZERO
    var bindCardFlag: Int = 0
    var signFlag: Int = 0
}
