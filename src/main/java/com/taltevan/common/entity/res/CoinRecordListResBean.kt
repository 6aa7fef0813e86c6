/*
 * One page of the user's coin records (coin/getMyCoinRecord): each record's change, reason and time.
 */
package com.taltevan.common.entity.res

import java.io.Serializable

class CoinRecordListResBean : Serializable {
    var total: Int = 0
    var rows: ArrayList<CoinRecord>? = null

    class CoinRecord : Serializable {
        var coin: Int = 0
        var remark: String? = null
        var createTime: String? = null
    }
}
