/*
 * Drives the licence-upload screen: it fetches an OSS configuration, builds an uploader from it,
 * uploads photos to obtain their URLs, submits the two licence page URLs and loads the user's
 * existing repair licence. Both services are created in onAttach and cleared in onDetach, so
 * requests made outside that window are skipped by the ?. chains. uploadPhoto depends on
 * getOssConfig having succeeded first, because only that success sets mOssUploadUtil. Every
 * outcome is reported back through the view's callbacks.
 */
package com.calnero.mzt.mvp.presenter

import api.check.CheckApiClient
import api.check.CommonDataSource
import api.check.CommonRepository
import api.check.ExamApi
import basemodule.BasePresenter2
import com.luck.picture.lib.thread.PictureThreadUtils
import com.taltevan.base.entity.OssConfigBean
import com.taltevan.base.net.ApiException2
import com.taltevan.base.net.OssUploadUtil
import com.taltevan.common.AppConfig
import com.taltevan.common.entity.RepairLicenceInfo
import contract.LicenseUploadContract
import http.rx.BaseHttpObserver
import io.reactivex.rxjava3.disposables.Disposable
import app.date.Logger
import app.date.ToastUtils3

class LicenseUploadPresenter(iVew: LicenseUploadContract.View) : BasePresenter2<LicenseUploadContract.View>(iVew), LicenseUploadContract.Presenter {
    /**
     * Stays null until getOssConfig succeeds, and is replaced by a new uploader each time a
     * configuration arrives.
     */
    var mOssUploadUtil: OssUploadUtil? = null

    /**
     * This field and licenceService exist only between onAttach and onDetach, and every request
     * reaches them through ?. so it does nothing while they are null.
     */
    private var ossService: CommonDataSource? = null

    private var licenceService: ExamApi? = null


    private fun initOssUploadUtil(ossConfig: OssConfigBean?) {
        mOssUploadUtil = OssUploadUtil(ossConfig)
    }

    override fun onAttach() {
        ossService = CommonRepository()
        licenceService = CheckApiClient()
    }

    override fun onDetach() {
        licenceService = null
        ossService = null
    }

    override fun uploadPhoto(path: String) {
        // The upload call returns its result directly on the calling thread, and the !! throws if
        // getOssConfig has not yet delivered a configuration.
        mOssUploadUtil!!.uploadFile(path).let { result ->
            // a result code of 1 means the upload succeeded
            when (result.code) {
                1 -> {
                    val picUrl = result.url.toString()
                    // The success callback is posted to the UI thread so the view can be updated
                    // even when the upload ran on a background thread.
                    PictureThreadUtils.runOnUiThread { view?.onPhotoUploaded(true, picUrl) }
                }
                else -> {
                    PictureThreadUtils.runOnUiThread { view?.onPhotoUploaded(false, null) }
                }
            }

        }
    }

    override fun getOssConfig(source: String) {
        // Each successful response rebuilds the uploader, while an error only writes a log line
        // and leaves any earlier uploader in place.
        ossService?.getOssConfig(source)
            ?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<OssConfigBean>() {
                override fun onSuccess(ossConfig: OssConfigBean?) {
                    initOssUploadUtil(ossConfig)
                }

                override fun onError(e: ApiException2) {
                    Logger.log("ossConfig" + e.messageText)
                }

                override fun onStart(d: Disposable) {
                }
            })
    }

    override fun submitLicense(licenseUrl1: String?, licenseUrl2: String?) {
        // Empty strings count as missing. Page one is checked first, so if both pages are missing
        // only its toast is shown, and no request is sent in either case.
        if (licenseUrl1.isNullOrEmpty()) {
            ToastUtils3.show("证书第一页还未上传")
            return
        }
        if (licenseUrl2.isNullOrEmpty()) {
            ToastUtils3.show("证书第二页还未上传")
            return
        }
        // Loading is switched off again in both onSuccess and onError.
        view?.showLoading(true)
        licenceService?.uploadLicense(licenseUrl1, licenseUrl2)
            ?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<Any>() {
                override fun onError(e: ApiException2) {
                    view?.showLoading(false)
                    view?.onLicenseSubmitted(false)
                }

                override fun onStart(d: Disposable) {
                    // Registers the subscription with the presenter base so it is held alongside
                    // the presenter's other subscriptions.
                    addDisposable(d)
                }

                override fun onSuccess(data: Any?) {
                    view?.showLoading(false)
                    view?.onLicenseSubmitted(true)
                }

            })
    }

    override fun loadRepairLicence() {
        view?.showLoading(true)
        // Queries by the account's mobile. On error the view only has loading cleared, and
        // showRepairLicence is not called.
        licenceService?.getRepairLicence(AppConfig.userMobile)
            ?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<RepairLicenceInfo>() {
                override fun onSuccess(repairLicenceInfo: RepairLicenceInfo?) {
                    view?.showLoading(false)
                    view?.showRepairLicence(repairLicenceInfo)
                }

                override fun onError(e: ApiException2) {
                    view?.showLoading(false)
                    Logger.log(e.displayMsg.toString())
                }

                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }

            })

    }
}
