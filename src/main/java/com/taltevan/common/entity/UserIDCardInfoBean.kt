/*
 * Identity card fields read by OCR from a card photo (common/uploadOCR).
 */
package com.taltevan.common.entity

import java.io.Serializable

class UserIDCardInfoBean : Serializable {
    var name: String? = null
    var cardNumber: String? = null
    var cardLifeStart: String? = null
    var cardLifeEnd: String? = null
}
