/*
 * The clinic's rank (user/getClinicRank).
 */
package com.taltevan.common.entity

import java.io.Serializable

class ClinicRankBean : Serializable {
    var rank: Int = 0
}
