/*
 * Loads clinic configuration and publishes announcement notes for an
 * AnnouncementContract.AnnouncementView. The clinic service is created in onAttach, while the
 * message model is created on the first publishAnnouncement call. onDetach clears both. Each
 * request is bound to the view's lifecycle, registers its Disposable on start, and reports a true
 * or false result.
 */
package com.taltevan.working.mvp.presenter

import app.product.ClinicRepositoryImpl
import app.product.ClinicService
import app.product.MessageApi
import app.product.MessageApiImpl
import basemodule.BasePresenter2
import com.taltevan.base.net.ApiException2
import com.taltevan.common.AppConfig
import com.taltevan.working.entity.ClinicConfigInfo
import http.rx.BaseHttpObserver
import io.reactivex.rxjava3.disposables.Disposable
import mvp.contract.AnnouncementContract

class ClinicConfigPresenter(iView: AnnouncementContract.AnnouncementView) :
    BasePresenter2<AnnouncementContract.AnnouncementView>(iView),
    AnnouncementContract.Presenter {
    //数据模型
    private var clinicModel: ClinicService? = null

    // 留言模型，首次保存时创建
    private var announcementModel: MessageApi? = null


    /**
     * Only the clinic service is built here, so announcementModel stays null until an
     * announcement is published.
     */
    override fun onAttach() {
        clinicModel = ClinicRepositoryImpl()
    }


    override fun onDetach() {
        clinicModel = null
        // Because announcementModel is cleared here, a later publishAnnouncement builds a new
        // MessageApiImpl.
        announcementModel = null
    }


    override fun loadClinicConfig() {
        val clinicId = AppConfig.clinicId
        // A null or empty clinic id ends the load silently, and the view gets no callback.
        if (clinicId == null || clinicId.isEmpty()) {
            return
        }
        clinicModel?.getClinicConfig2(clinicId)
            ?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<ClinicConfigInfo>() {
                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }

                override fun onSuccess(bean: ClinicConfigInfo?) {
                    view?.onClinicConfigLoaded(true, bean)
                }

                override fun onError(e: ApiException2) {
                    view?.onClinicConfigLoaded(false, null)
                }
            })

    }


    override fun publishAnnouncement(content: String, checked: Boolean) {
        // This creates the model lazily, so at most one instance exists until onDetach clears it.
        if (announcementModel == null) {
            announcementModel = MessageApiImpl()
        }
        announcementModel?.publishAnnouncement2(content, checked)
            ?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<Any>() {
                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }

                override fun onSuccess(baseResponse: Any?) {
                    // Success is reported as true whatever the response body holds.
                    view?.onAnnouncementPublished(true)
                }

                override fun onError(e: ApiException2) {
                    view?.onAnnouncementPublished(false)
                }
            })

    }
}
