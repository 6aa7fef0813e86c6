/*
 * The user's coin balance (coin/getMyCoin).
 */
package com.taltevan.common.entity

import java.io.Serializable

class MyCoinBean : Serializable {
    var coin: Int = 0
}
