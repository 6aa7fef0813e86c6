/*
 * Order counts of the clinic's shop by status.
 */
package com.taltevan.working.entity

import java.io.Serializable

class OrderCountBean : Serializable {
    var totalCount: Int = 0
    var unpaidCount: Int = 0
    var waitWriteOffCount: Int = 0
    var finishCount: Int = 0
}
