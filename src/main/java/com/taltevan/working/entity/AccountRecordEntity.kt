/*
 * A page of wallet entries, as the wallet home shows them.
 */
package com.taltevan.working.entity

import java.io.Serializable

class AccountRecordEntity : Serializable {
    var total: Int = 0
    var rows: ArrayList<AccountRecordBean>? = null
}
