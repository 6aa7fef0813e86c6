/*
 * How many reports the user has not read yet (check/getUnReportInfo).
 */
package com.taltevan.common.entity

import java.io.Serializable

class RepoertInfoUnBean : Serializable {
    var unReadCount: Int = 0
}
