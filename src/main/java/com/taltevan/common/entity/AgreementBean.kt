/*
 * An agreement the doctor is asked to accept (common/getDoctorAgreement).
 */
package com.taltevan.common.entity

import java.io.Serializable

class AgreementBean : Serializable {
    var agreementId: String? = null
    var agreementVersion: String? = null
    var mainBodyName: String? = null
    var url: String? = null
}
