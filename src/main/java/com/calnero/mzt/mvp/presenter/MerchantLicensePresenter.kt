/*
 * Drives a merchant licensing screen: it loads the agreements, reads uploaded medical and business
 * license images, uploads photos, and submits qualification data, reporting each outcome to the
 * attached view. The two services exist only between onAttach and onDetach, and every request goes
 * through a safe call, so a call made outside that window does nothing and the view gets no
 * callback. getOssConfig must succeed before uploadPhoto, because the upload helper is built only
 * from that response. submitAgreement leads into checkSecondSettle, which receives the same
 * qualification fields once the agreement is signed.
 */
package com.calnero.mzt.mvp.presenter

import api.check.CheckApiClient
import api.check.CommonRepository
import api.check.ConfigApi
import api.check.ExamApi
import app.callback.MerchantLicenseContract
import app.date.Logger
import app.date.ToastUtils3
import basemodule.BasePresenter2
import com.luck.picture.lib.thread.PictureThreadUtils
import com.taltevan.base.BaseConfig
import com.taltevan.base.entity.OssConfigBean
import com.taltevan.base.net.ApiException2
import com.taltevan.base.net.OssUploadUtil
import com.taltevan.common.entity.AgreementBean
import com.taltevan.common.entity.BusinessLicenseBean
import com.taltevan.common.entity.CheckSecondSettleBean
import com.taltevan.common.entity.MedicalLicenseBean
import com.taltevan.common.entity.type.AgreementScene
import com.calnero.mzt.R
import http.rx.BaseHttpObserver
import io.reactivex.rxjava3.disposables.Disposable

class MerchantLicensePresenter(iView: MerchantLicenseContract.View2) : BasePresenter2<MerchantLicenseContract.View2>(iView = iView),
    MerchantLicenseContract.Presenter {
    private var dataService: ConfigApi? = null
    private var settleService: ExamApi? = null
    /**
     * Stays null until a successful getOssConfig builds it, and uploadPhoto needs it set before it
     * is called.
     */
    var mOssUploadUtil: OssUploadUtil? = null

    override fun onDetach() {
        dataService = null
        settleService = null
    }

    override fun onAttach() {
        dataService = CommonRepository()
        settleService = CheckApiClient()
    }

    override fun loadAgreements() {
        dataService?.getDoctorAgreement2(AgreementScene.apply.name)
            ?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<List<AgreementBean>>(false) {
                // The view receives the list as is, and an empty list is passed through unchanged.
                override fun onSuccess(data: List<AgreementBean>?) {
                    view?.onAgreementList(data!!.toMutableList())
                }

                override fun onStart(d: Disposable) {
                    // This registers the subscription with the base presenter. The other requests
                    // here that do this call follow the same pattern.
                    addDisposable(d)
                }

                override fun onError(e: ApiException2) {
                    ToastUtils3.show(R.string.toast_key_info_error)
                }
            })
    }

    override fun submitAgreement(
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
    ) {
        // The agreement is signed first, and the qualification submission starts only from
        // onSuccess. If signing fails, nothing further is sent, and this step gives the view no
        // result.
        dataService?.agreeDoctorAgreement2(agreementId, agreementVersion, mainBodyName)
            ?.subscribe(object : BaseHttpObserver<Any>(true) {
                override fun onSuccess(bean: Any?) {
                    // 提交成功，继续提交执业资质信息
                    checkSecondSettle(
                        medicalUrl,
                        medicalType,
                        medicalName,
                        medicalLegal,
                        medicalRegistration,
                        medicalLifeStart,
                        medicalLifeEnd,
                        licenseUrl,
                        licenseName,
                        licenseLegal,
                        licenseCode
                    )
                }

                override fun onStart(d: Disposable) {
                }

                override fun onError(e: ApiException2) {
                }

            })
    }

    override fun loadMedicalLicense(imageUrl: String) {
        // Runs text recognition on an image that was already uploaded. On failure the view gets
        // false and null instead of partial data.
        dataService?.uploadOCRClc2(imageUrl)?.compose(view?.bindLifecycle())?.subscribe(object : BaseHttpObserver<MedicalLicenseBean>() {
            override fun onSuccess(data: MedicalLicenseBean?) {
                view?.onMedicalLicenseResult(true, data)
            }

            override fun onStart(d: Disposable) {
                addDisposable(d)
            }

            override fun onError(e: ApiException2) {
                view?.onMedicalLicenseResult(false, null)
            }
        })
    }

    override fun uploadPhoto(path: String) {
        // The upload runs synchronously on the calling thread. The result carries a status code
        // and a URL.
        val result = mOssUploadUtil!!.uploadFile(path)
        // a result code of 1 means the upload succeeded
        if (result.code == 1) {
            val url = result.url.toString()
            PictureThreadUtils.runOnUiThread { view?.onUploadPhotoResult(true, url) }
        } else {
            PictureThreadUtils.runOnUiThread { view?.onUploadPhotoResult(false, null) }
        }
    }

    override fun getOssConfig(source: String) {
        dataService?.getOssConfig(source)?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<OssConfigBean>() {
                override fun onSuccess(data: OssConfigBean?) {
                    // Each successful response replaces the previous upload helper, so the latest
                    // config is always used.
                    createOssUploadUtil(data)
                }

                override fun onStart(d: Disposable) {
                }

                override fun onError(e: ApiException2) {
                    // A failure here is only logged and the helper stays unset, so the view is not
                    // told.
                    Logger.error("ossConfig" + e.messageText)
                }
            })
    }

    private fun createOssUploadUtil(ossConfig: OssConfigBean?) {
        mOssUploadUtil = OssUploadUtil(ossConfig)
    }

    override fun checkSecondSettle(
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
    ) {
        // The user id is read from BaseConfig at call time and sent along with the caller's
        // fields.
        settleService?.submitMedicalQualification(
            BaseConfig.getUserId().orEmpty(),
            medicalUrl,
            medicalType,
            medicalName,
            medicalLegal,
            medicalRegistration,
            medicalLifeStart,
            medicalLifeEnd,
            licenseUrl, licenseName, licenseLegal, licenseCode
        )?.compose(view?.bindLifecycle())?.subscribe(object : BaseHttpObserver<CheckSecondSettleBean>(true) {
            override fun onSuccess(bean: CheckSecondSettleBean?) {
                // Both outcomes go through the same view callback, with a true or false flag and
                // the bean or null.
                view?.onCheckSecondSettleResult(true, bean)
            }

            override fun onStart(d: Disposable) {
                addDisposable(d)
            }

            override fun onError(e: ApiException2) {
                view?.onCheckSecondSettleResult(false, null)
            }
        })
    }

    override fun loadBusinessLicense(imageUrl: String) {
        // This follows the same pattern as loadMedicalLicense, only for a business license image.
        dataService?.uploadOCRLicense2(imageUrl)?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<BusinessLicenseBean>() {
                override fun onSuccess(data: BusinessLicenseBean?) {
                    view?.onBusinessLicenseResult(true, data)
                }

                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }

                override fun onError(e: ApiException2) {
                    view?.onBusinessLicenseResult(false, null)
                }
            })
    }
}
