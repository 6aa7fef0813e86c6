/*
 * The QR code a patient scans to start a check (check/getPatientScanQr).
 */
package com.taltevan.common.entity

import java.io.Serializable

class ScanCodeCheckQrEntity : Serializable {
    var qrCode: String? = null
}
