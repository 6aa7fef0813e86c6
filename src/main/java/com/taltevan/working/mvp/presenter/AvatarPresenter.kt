/*
 * Presenter for setting the user's avatar. It loads the user profile and changes the avatar in two
 * chained requests: it first uploads the local image file, then saves the returned URL to the
 * server. Only the user model is created in onAttach. The file and avatar models are created on
 * first use, and onDetach clears all three. The loading indicator is turned on before the upload.
 * The upload's error turns it off, and so does either outcome of the save.
 */
package com.taltevan.working.mvp.presenter

import basemodule.BasePresenter2
import com.taltevan.base.net.ApiException2
import com.taltevan.common.entity.UserBean
import contract.AvatarCallbacks
import http.rx.BaseHttpObserver
import io.reactivex.rxjava3.disposables.Disposable
import app.product.ClinicRepositoryImpl
import app.product.ClinicService
import api.check.ChannelRemoteSource
import api.check.ChannelRemoteSourceImpl
import api.check.CommonDataSource
import api.check.CommonRepository
import java.io.File

/**
 * 设置头像
 *
 */
class AvatarPresenter(iView: AvatarCallbacks.View) :
    BasePresenter2<AvatarCallbacks.View>(iView), AvatarCallbacks.Presenter {
    //model层
    private var userModel: ChannelRemoteSource? = null
    /**
     * Created on the first uploadAvatar call, not in onAttach.
     */
    private var fileModel: CommonDataSource? = null
    /**
     * Created on the first saveAvatarUrl call, and reused by later calls until onDetach clears it.
     */
    private var avatarModel: ClinicService? = null

    override fun onAttach() {
        userModel = ChannelRemoteSourceImpl()
    }

    override fun onDetach() {
        userModel = null
        fileModel = null
        avatarModel = null
    }

    /**
     * Failure reaches the view as onUserInfo(false, null), without the error.
     */
    override fun loadUser() {
        userModel?.getUserInfo()?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<UserBean>() {
                public override fun onSuccess(dataBean: UserBean?) {
                    view?.onUserInfo(true, dataBean)
                }

                override fun onError(e: ApiException2) {
                    view?.onUserInfo(false, null)
                }

                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }
            })
    }

    //1.先上传头像
    override fun uploadAvatar(path: String) {
        if (fileModel == null) {
            fileModel = CommonRepository()
        }
        //显示等待框
        view?.showLoading(true)
        // Sends a one-file list with the argument "8". Only the first URL in the result is used.
        fileModel?.uploadImages2(listOf(File(path)), "8")
            ?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<ArrayList<String>>() {
                // Loading stays on here, because saveAvatarUrl turns it off when the second
                // request finishes.
                public override fun onSuccess(it: ArrayList<String>?) {
                    //上传头像成功后，保存头像路径到服务器
                    it?.get(0)?.let { imgUrl ->
                        saveAvatarUrl(imgUrl)
                    }
                }

                override fun onError(e: ApiException2) {
                    view?.showLoading(false)
                }

                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }
            })
    }

    //2.保存头像地址到服务端
    private fun saveAvatarUrl(avatarUrl: String) {
        if (avatarModel == null) {
            avatarModel = ClinicRepositoryImpl()
        }
        // On success the view gets the URL that was sent. The response body is ignored.
        avatarModel?.updateAvatar(avatarUrl)?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<Any>() {
                public override fun onSuccess(dataBean: Any?) {
                    view?.showLoading(false)
                    view?.onAvatarSaved(true, avatarUrl)
                }

                // Both steps end in a single failure callback with a null URL, so the view cannot
                // tell which request failed.
                override fun onError(e: ApiException2) {
                    view?.showLoading(false)
                    view?.onAvatarSaved(false, null)
                }

                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }
            })
    }
}
