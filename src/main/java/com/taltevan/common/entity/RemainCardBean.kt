/*
 * How many check cards the user has left (check/onGetRemainCardCount).
 */
package com.taltevan.common.entity

import java.io.Serializable

class RemainCardBean : Serializable {
    var count: Int = 0
}
