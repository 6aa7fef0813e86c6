/*
 * Medical institution licence fields read by OCR (common/uploadOCRClc).
 */
package com.taltevan.common.entity

import java.io.Serializable

class MedicalLicenseBean : Serializable {
    var name: String? = null
    var legal: String? = null
    var registration: String? = null
    var lifeStart: String? = null
    var lifeEnd: String? = null
}
