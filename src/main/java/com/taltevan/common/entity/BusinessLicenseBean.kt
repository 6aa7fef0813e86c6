/*
 * Business licence fields read by OCR (common/uploadOCRLicense).
 */
package com.taltevan.common.entity

import java.io.Serializable

class BusinessLicenseBean : Serializable {
    var name: String? = null
    var legal: String? = null
    var code: String? = null
}
