/*
 * Whether the clinic has a verified identity and a bound bank card, and which card.
 */
package com.taltevan.working.entity

import java.io.Serializable

class BankBindStatus : Serializable {
    var authStatus: Int = 0
    var bindStatus: Int = 0
    var name: String? = null
    var cardNo: String? = null
    var bankName: String? = null
    var mobile: String? = null
}
