/*
 * Contract of IdentityPresenter, the identity step of opening a clinic: reading an ID card picture
 * (OCR), the referrer, uploading a photo (through OSS, once its settings are loaded) and
 * submitting the ID card and licences.
 */
package app.callback

import basemodule.BaseView2
import com.taltevan.common.entity.CheckSecondSettleBean
import com.taltevan.common.entity.UserIDCardInfoBean

class IdentityContract {
    interface IdentityPresenterContract {
        /** side: which side of the card the picture shows. */
        fun recognizeIdCard(imageUrl: String, side: String)

        fun submitSpreadInfo(uid: String, spreadSkip: String, spreadName: String, spreadMobile: String)

        fun uploadPhoto(path: String)

        fun getOssConfig(source: String)

        fun submitIdCardInfo(
            uid: String,
            licenseUrl1: String?,
            licenseUrl2: String?,
            idCardFrontUrl: String,
            idCardBackUrl: String,
            name: String,
            cardNumber: String,
            cardLife: String,
            cardLifeStart: String,
            cardLifeEnd: String,
            mobile: String
        )
    }

    interface IdentityView : BaseView2 {
        fun idCardInfoResult(success: Boolean, info: UserIDCardInfoBean?)

        fun spreadInfoResult(success: Boolean, data: Any?)

        fun uploadPhotoResult(success: Boolean, url: String?)

        fun secondSettleResult(success: Boolean, bean: CheckSecondSettleBean?)
    }
}
