/*
 * Drives a phone-number login in three steps: checking the existing login status, sending a
 * verification code, and binding with the phone and code. All three requests use the same
 * ChannelRemoteSourceImpl, which lives only between onAttach and onDetach. Each request is
 * composed with the view's bindLifecycle transformer and registered with addDisposable when it
 * starts. Results reach the view through its callbacks, except login failures, which are shown
 * only as a toast.
 */
package com.calnero.mzt.mvp.presenter

import api.check.ChannelRemoteSourceImpl
import app.callback.PhoneLoginContract
import app.date.ToastUtils2
import app.date.ToastUtils3
import basemodule.BasePresenter2
import com.taltevan.base.entity.HttpResult
import com.taltevan.base.net.ApiException2
import com.taltevan.common.entity.TrainDoctorEntity
import http.rx.BaseHttpObserver
import io.reactivex.rxjava3.disposables.Disposable

/**
 * 手机号登录Presenter
 */
class PhoneLoginPresenter : BasePresenter2<PhoneLoginContract.View>, PhoneLoginContract.Presenter {

    constructor(iView : PhoneLoginContract.View) : super(iView)

    private var model: ChannelRemoteSourceImpl? = null

    override fun onAttach() {
        model = ChannelRemoteSourceImpl()
    }

    override fun onDetach() {
        model = null
    }

    /**
     * Reports only whether the request succeeded. The returned list is ignored, so an empty list
     * still counts as true.
     */
    override fun queryLoginStatus() {
        val observable = model?.getTrainDoctor()
        val singleTransformer = view?.bindLifecycle<HttpResult<List<TrainDoctorEntity>>>()
        observable?.compose(singleTransformer)?.subscribe(object : BaseHttpObserver<List<TrainDoctorEntity>>(true) {
            override fun onStart(d: Disposable) {
                addDisposable(d)
            }

            override fun onSuccess(t: List<TrainDoctorEntity>?) {
                view?.onLoginStatus(true)
            }

            override fun onError(e: ApiException2) {
                view?.onLoginStatus(false)
            }
        })
    }

    /**
     * On failure the view is not called, and only a non-null messageText is toasted, so a view
     * waiting for onLoginResult hears nothing.
     */
    override fun loginWithCode(phone: String, verifyCode: String) {
        val observable = model?.bindTrainDoctor(phone, verifyCode)
        val singleTransformer = view?.bindLifecycle<HttpResult<TrainDoctorEntity>>()
        observable?.compose(singleTransformer)?.subscribe(object : BaseHttpObserver<TrainDoctorEntity>(false) {
            override fun onStart(d: Disposable) {
                addDisposable(d)
            }

            override fun onSuccess(t: TrainDoctorEntity?) {
                view?.onLoginResult(true, t)
            }

            override fun onError(e: ApiException2) {
                e.messageText?.let { ToastUtils2.showMessage(it) }
            }
        })
    }

    /**
     * An invalid number stops here after its toast, so no request is sent and the view gets no
     * onVerifyCodeSent callback.
     */
    override fun sendVerifyCode(phone: String) {
        if (!isValidPhone(phone)) {
            return
        }
        val observable = model?.sendVerifyCode(phone)
        val singleTransformer = view?.bindLifecycle<HttpResult<Any>>()
        observable?.compose(singleTransformer)?.subscribe(object : BaseHttpObserver<Any>(true) {
            override fun onStart(d: Disposable) {
                addDisposable(d)
            }

            override fun onSuccess(t: Any?) {
                view?.onVerifyCodeSent(true, "校验码发送成功")
            }

            override fun onError(e: ApiException2) {
                view?.onVerifyCodeSent(false, "")
            }
        })
    }

    /**
     * Checks the shape of the number only. For example, 13800000000 passes, 1380000 fails on
     * length and 23800000000 fails on its leading digit, while null or empty input gets its own
     * prompt.
     */
    private fun isValidPhone(num: String?): Boolean {
        return when {
            num.isNullOrEmpty() -> {
                ToastUtils3.showToast("请输入手机号"); false
            }
            !num.startsWith("1") || num.length != 11 -> {
                ToastUtils3.showToast("请检查手机号"); false
            }
            else -> true
        }
    }

}
