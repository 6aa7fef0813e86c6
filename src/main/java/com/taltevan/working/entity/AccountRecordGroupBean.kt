/*
 * Wallet entries of one month: the month label, its income and expense sums and the entries.
 */
package com.taltevan.working.entity

import java.io.Serializable
import java.math.BigDecimal

class AccountRecordGroupBean : Serializable {
    var month: String? = null
    var income: BigDecimal = BigDecimal.ZERO
    var expense: BigDecimal = BigDecimal.ZERO
    var recordList: ArrayList<AccountRecordBean>? = null
}
