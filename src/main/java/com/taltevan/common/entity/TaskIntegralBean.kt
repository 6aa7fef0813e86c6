/*
 * The user's task progress and points (check/getTaskList).
 */
package com.taltevan.common.entity

import java.io.Serializable

class TaskIntegralBean : Serializable {
    var integral: Int = 0
    var finishCount: Int = 0
    var totalCount: Int = 0
}
