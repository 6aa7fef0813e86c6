/*
 * Contract of MerchantLicensePresenter, the licence step of opening a clinic: the agreements to
 * sign, reading the medical and business licence pictures (OCR), uploading a photo (through OSS,
 * once its settings are loaded), signing the agreement and submitting the licences.
 */
package app.callback

import basemodule.BaseView2
import com.taltevan.common.entity.AgreementBean
import com.taltevan.common.entity.BusinessLicenseBean
import com.taltevan.common.entity.CheckSecondSettleBean
import com.taltevan.common.entity.MedicalLicenseBean

class MerchantLicenseContract {
    interface Presenter {
        fun loadAgreements()

        /** Signs the agreement, then submits the licences (checkSecondSettle). */
        fun submitAgreement(
            agreementId: String,
            agreementVersion: String,
            mainBodyName: String,
            medicalUrl: String,
            medicalType: String,
            medicalName: String,
            medicalLegal: String,
            medicalRegistration: String,
            medicalLifeStart: String,
            medicalLifeEnd: String,
            licenseUrl: String?,
            licenseName: String?,
            licenseLegal: String?,
            licenseCode: String?,
        )

        fun loadMedicalLicense(imageUrl: String)

        fun uploadPhoto(path: String)

        fun getOssConfig(source: String)

        fun checkSecondSettle(
            medicalUrl: String,
            medicalType: String,
            medicalName: String,
            medicalLegal: String,
            medicalRegistration: String,
            medicalLifeStart: String,
            medicalLifeEnd: String,
            licenseUrl: String?,
            licenseName: String?,
            licenseLegal: String?,
            licenseCode: String?,
        )

        fun loadBusinessLicense(imageUrl: String)
    }

    interface View2 : BaseView2 {
        fun onAgreementList(list: MutableList<AgreementBean>)

        fun onMedicalLicenseResult(success: Boolean, bean: MedicalLicenseBean?)

        fun onUploadPhotoResult(success: Boolean, url: String?)

        fun onCheckSecondSettleResult(success: Boolean, bean: CheckSecondSettleBean?)

        fun onBusinessLicenseResult(success: Boolean, bean: BusinessLicenseBean?)
    }
}
