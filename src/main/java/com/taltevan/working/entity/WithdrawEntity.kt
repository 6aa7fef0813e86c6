/*
 * A page of withdrawals.
 */
package com.taltevan.working.entity

import java.io.Serializable

class WithdrawEntity : Serializable {
    var total: Int = 0
    var rows: ArrayList<WithdrawBean>? = null
}
