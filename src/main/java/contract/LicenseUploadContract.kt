/*
 * Contract of LicenseUploadPresenter, adding licences to a clinic: uploading a licence photo
 * (through OSS, once its settings are loaded), submitting the licences, and the licences asked to
 * be supplied again.
 */
package contract

import basemodule.BaseView2
import com.taltevan.common.entity.RepairLicenceInfo

class LicenseUploadContract {
    interface Presenter {
        fun uploadPhoto(path: String)

        fun getOssConfig(source: String)

        fun submitLicense(licenseUrl1: String?, licenseUrl2: String?)

        fun loadRepairLicence()
    }

    interface View : BaseView2 {
        fun onPhotoUploaded(success: Boolean, url: String?)

        fun onLicenseSubmitted(success: Boolean)

        fun showRepairLicence(repairLicenceInfo: RepairLicenceInfo?)
    }
}
