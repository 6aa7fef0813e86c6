/*
 * Loads user information and a text value for the user-info view, using two data sources held
 * separately. The LabelRepository is built in onAttach and dropped in onDetach, so loadText does
 * nothing outside that window. The ChannelRemoteSource is instead created on first use inside
 * loadUserInfo and is not cleared by onDetach, so user info can be requested at any time. Both
 * requests report a success flag plus the result, with null on failure, and register their
 * subscriptions through addDisposable.
 */
package com.taltevan.working.mvp.presenter

import basemodule.BasePresenter2
import com.taltevan.base.net.ApiException2
import com.taltevan.common.entity.UserBean
import app.product.LabelRepository
import app.product.PatientRemoteSource
import api.check.ChannelRemoteSource
import api.check.ChannelRemoteSourceImpl
import http.rx.BaseHttpObserver
import io.reactivex.rxjava3.disposables.Disposable
import mvp.contract.UserInfoCallbacks

class UserInfoPresenter(iView: UserInfoCallbacks.UserInfoListener) : BasePresenter2<UserInfoCallbacks.UserInfoListener>(iView), UserInfoCallbacks.UserInfoActionListener {

    private var userModel: ChannelRemoteSource? = null
    private var model: LabelRepository? = null
    override fun onAttach() {
       model = PatientRemoteSource()
    }

    override fun onDetach() {
        model = null
    }

    override fun loadUserInfo() {
        // Created once; later calls reuse the same instance.
        if (userModel == null) {
            userModel = ChannelRemoteSourceImpl()
        }
        userModel?.getUserInfo()?.compose(view?.bindLifecycle())?.subscribe(object : BaseHttpObserver<UserBean>() {

            override fun onSuccess(bean: UserBean?) {
                view?.onUserInfoLoaded(true, bean)
            }

            override fun onError(e: ApiException2) {
                view?.onUserInfoLoaded(false, null)
            }

            override fun onStart(d: Disposable) {
                addDisposable(d)
            }
        })
    }

    override fun loadText() {
        model?.getRecommendLabel2()
            ?.compose(view?.bindLifecycle())?.subscribe(object : BaseHttpObserver<String>() {

                override fun onSuccess(s: String?) {
                    view?.onTextLoaded(true, s)
                }

                override fun onError(e: ApiException2) {
                    view?.onTextLoaded(false, null)
                }

                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }
            })
    }
}
