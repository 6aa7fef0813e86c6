/*
 * Four fixed scene constants; name() returns each identifier exactly as written.
 */
package com.taltevan.common.entity.type;

public enum AgreementScene {
    index,
    apply,
    patient_info,
    mini_patient_info
}
