/*
 * Logs a user in with a third-party profile: the profile fields go to the remote source, and the
 * view receives the returned user, or null if the request fails. The source exists only between
 * onAttach and onDetach, and a call outside that window does nothing.
 */
package com.calnero.mzt.mvp.presenter

import api.check.ChannelRemoteSource
import api.check.ChannelRemoteSourceImpl
import app.callback.LoginContract
import basemodule.BasePresenter2
import com.taltevan.base.net.ApiException2
import com.taltevan.common.entity.UserBean
import http.rx.BaseHttpObserver
import io.reactivex.rxjava3.disposables.Disposable

class ThirdPartyLoginPresenter(iView: LoginContract.View2) : BasePresenter2<LoginContract.View2>(iView = iView),
    LoginContract.Presenter {
    private var userService: ChannelRemoteSource? = null
    override fun onAttach() {
        userService = ChannelRemoteSourceImpl()
    }

    override fun onDetach() {
        userService = null
    }

    override fun thirdPartyLogin(
        city: String?,
        country: String?,
        headimgurl: String?,
        nickname: String?,
        province: String?,
        sex: Int,
        unionid: String,
    ) {
        userService?.wxLogout(city, country, headimgurl, nickname, province, sex, unionid)
            ?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<UserBean>() {
                override fun onSuccess(data: UserBean?) {
                    // The caller's unionid is copied onto the returned user, so the view sees the
                    // id used for the login. A null body gives null, which looks the same as an
                    // error.
                    data?.unionid = unionid
                    view?.onLoginResult(data)
                }

                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }

                override fun onError(e: ApiException2) {
                    view?.onLoginResult(null)
                }
            })
    }
}
