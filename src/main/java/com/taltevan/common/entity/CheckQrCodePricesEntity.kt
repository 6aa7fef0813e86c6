/*
 * The price steps offered for check QR codes (check/getQrcodePrices).
 */
package com.taltevan.common.entity

import java.io.Serializable

class CheckQrCodePricesEntity : Serializable {
    var prices: ArrayList<String>? = null
}
