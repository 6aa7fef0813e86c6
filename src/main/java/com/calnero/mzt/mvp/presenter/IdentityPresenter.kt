/*
 * Sends identity-verification requests from the view to remote services and reports each outcome
 * through a matching view callback with a success flag. onAttach creates the two service clients
 * and onDetach clears them, and every request begins with a safe call on its service, so nothing
 * is sent between detach and attach. Most observers register their disposable with the base
 * presenter in onStart. Photo uploads rely on getOssConfig having succeeded first, since that is
 * the only path here that builds the upload helper.
 */
package com.calnero.mzt.mvp.presenter

import api.check.CheckApiClient
import api.check.CommonDataSource
import api.check.CommonRepository
import api.check.ExamApi
import app.callback.IdentityContract
import app.date.Logger
import basemodule.BasePresenter2
import com.luck.picture.lib.thread.PictureThreadUtils
import com.taltevan.base.entity.OssConfigBean
import com.taltevan.base.net.ApiException2
import com.taltevan.base.net.OssUploadUtil
import com.taltevan.common.entity.CheckSecondSettleBean
import com.taltevan.common.entity.UserIDCardInfoBean
import http.rx.BaseHttpObserver
import io.reactivex.rxjava3.disposables.Disposable

class IdentityPresenter(iView: IdentityContract.IdentityView) :
    BasePresenter2<IdentityContract.IdentityView>(iView),
    IdentityContract.IdentityPresenterContract {
    /**
     * Built only by initOssUploadUtil once the OSS config arrives; uploadPhoto dereferences it
     * without a check, so getOssConfig must succeed first.
     */
    var mOssUploadUtil: OssUploadUtil? = null
    /**
     * Both services are created in onAttach and nulled in onDetach; while null, a request method
     * makes no call and the view gets no callback.
     */
    private var idCardService: CommonDataSource? = null
    private var settleService: ExamApi? = null

    override fun onAttach() {
        idCardService = CommonRepository()
        settleService = CheckApiClient()
    }

    override fun onDetach() {
        idCardService = null
        settleService = null
    }

    /**
     * Sends the two image references for OCR; the view receives true with the parsed card info, or
     * false with null on any error.
     */
    override fun recognizeIdCard(imageUrl: String, side: String) {
        idCardService?.uploadOCR2(imageUrl, side)
            ?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<UserIDCardInfoBean>() {
                override fun onSuccess(idCardInfo: UserIDCardInfoBean?) {
                    view?.idCardInfoResult(true, idCardInfo)
                }

                override fun onError(e: ApiException2) {
                    view?.idCardInfoResult(false, null)
                }

                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }
            })
    }

    override fun submitSpreadInfo(
        uid: String,
        spreadSkip: String,
        spreadName: String,
        spreadMobile: String
    ) {
        // The response body is passed to the view untyped, as Any.
        settleService?.submitSpreadInfo(uid, spreadSkip, spreadName, spreadMobile)
            ?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<Any>(true) {
                override fun onError(e: ApiException2) {
                    view?.spreadInfoResult(false, null)
                }

                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }

                override fun onSuccess(data: Any?) {
                    view?.spreadInfoResult(true, data)
                }
            })
    }

    /**
     * Runs the upload on the calling thread and only a result code of 1 counts as success. For
     * example, code 1 gives uploadPhotoResult(true, url as a string), and any other code gives
     * (false, null).
     */
    override fun uploadPhoto(path: String) {
        val result = mOssUploadUtil!!.uploadFile(path)
        if (result.code == 1) {
            val photoUrl = result.url.toString()
            //回调主线程更新UI
            PictureThreadUtils.runOnUiThread { view?.uploadPhotoResult(true, photoUrl) }
        } else {
            PictureThreadUtils.runOnUiThread { view?.uploadPhotoResult(false, null) }
        }
    }

    /**
     * A successful fetch replaces the upload helper. A failure only logs the message after the
     * "ossConfig" prefix, so any earlier helper stays in place.
     */
    override fun getOssConfig(source: String) {
        idCardService?.getOssConfig(source)
            ?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<OssConfigBean>() {
                override fun onSuccess(ossConfig: OssConfigBean?) {
                    initOssUploadUtil(ossConfig)
                }

                override fun onError(e: ApiException2) {
                    Logger.logMessage("ossConfig" + e.messageText)
                }

                // Unlike the other requests, this subscription is not added to the presenter's
                // disposables.
                override fun onStart(d: Disposable) {}
            })
    }

    /**
     * Each call builds a fresh helper and drops the previous one; a null config is passed on
     * unchanged.
     */
    private fun initOssUploadUtil(ossConfig: OssConfigBean?) {
        //初始化上传工具类
        mOssUploadUtil = OssUploadUtil(ossConfig)
    }

    /**
     * Submits the second settlement step with the ID card images and details; only the two license
     * URLs may be null, and the result goes to secondSettleResult.
     */
    override fun submitIdCardInfo(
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
    ) {
        settleService?.submitSecondSettle(
            uid,
            licenseUrl1,
            licenseUrl2,
            idCardFrontUrl,
            idCardBackUrl,
            name,
            cardNumber,
            cardLife,
            cardLifeStart,
            cardLifeEnd,
            mobile
        )?.compose(view?.bindLifecycle()!!)
            ?.subscribe(object : BaseHttpObserver<CheckSecondSettleBean>() {
                override fun onSuccess(bean: CheckSecondSettleBean?) {
                    view?.secondSettleResult(true, bean)
                }

                override fun onError(e: ApiException2) {
                    view?.secondSettleResult(false, null)
                }

                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }
            })
    }


}
