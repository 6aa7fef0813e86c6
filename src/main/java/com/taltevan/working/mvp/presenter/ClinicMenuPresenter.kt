/*
 * Drives a clinic menu screen: it loads clinic info, then the perfect rate, then the custom menu
 * settings, and saves setting changes back. Each load step starts only after the previous one
 * succeeds. A ClinicRepositoryImpl is created in onAttach and dropped in onDetach, and every call
 * goes through the nullable model, so requests made outside that window do nothing. Each request
 * is bound to the view's lifecycle, its subscription is handed to addDisposable when it starts,
 * and the outcome reaches the view as a success flag plus data.
 */
package com.taltevan.working.mvp.presenter

import basemodule.BasePresenter2
import app.product.ClinicRepositoryImpl
import app.product.ClinicService
import com.taltevan.base.net.ApiException2
import com.taltevan.common.AppConfig
import com.taltevan.common.entity.ClinicInfoBean
import com.taltevan.working.R
import com.taltevan.working.entity.ClinicCustomSettingBean
import com.taltevan.working.entity.ClinicPerfectRateBean
import com.taltevan.working.entity.MyClinicMenuBean
import contract.ClinicMenuContract
import http.rx.BaseHttpObserver
import io.reactivex.rxjava3.disposables.Disposable

class ClinicMenuPresenter constructor(iView: ClinicMenuContract.View) :
    BasePresenter2<ClinicMenuContract.View>(iView), ClinicMenuContract.Presenter {

    /**
     * Null until onAttach and again after onDetach; every request below is silently skipped while
     * it is null.
     */
    private var model: ClinicService? = null

    override fun onAttach() {
        this.model = ClinicRepositoryImpl()
    }

    override fun onDetach() {
        this.model = null
    }

    /**
     * First step of the three-step load chain; a failure here reports false with no data and ends
     * the chain, so the perfect rate and settings are never requested.
     */
    override fun loadClinicInfo() {
        model?.getClinicInfo(AppConfig.clinicId)
            ?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<ClinicInfoBean>() {
                override fun onSuccess(result: ClinicInfoBean?) {
                    view?.showClinicInfo(true, result)
                    // Chained here rather than started in parallel, so the rate is fetched only
                    // once clinic info has arrived.
                    loadPerfectRate()
                }

                override fun onError(e: ApiException2) {
                    view?.showClinicInfo(false, null)
                }

                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }
            })
    }

    /**
     * Expects the adapter's list: entries from index 3 on must be MyClinicMenuBean, or the cast
     * throws. For a 7-item list, indices 3 to 6 yield 4 settings, sent in list order.
     */
    override fun saveMenuSettings(list: MutableList<Any>) {
        // The first three items are not custom settings
        val settings: MutableList<ClinicCustomSettingBean> = mutableListOf()
        list.forEachIndexed { index, item ->
            if (index > 2)
                settings.add((item as MyClinicMenuBean).setting)
        }

        model?.saveCustomSettings(settings)
            ?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<Any>() {
                override fun onSuccess(result: Any?) {
                    view?.onSaveMenu(true)
                }

                override fun onError(e: ApiException2) {
                    view?.onSaveMenu(false)
                }

                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }
            })
    }

    /**
     * Sets the new switch state before the list is built, so if menuItem is one of the entries
     * from index 3 on, the saved settings already carry it.
     */
    override fun toggleMenuItem(position: Int, menuItem: MyClinicMenuBean, open: Boolean, list: MutableList<Any>) {
        menuItem.setting.openSign = open

        val settings: MutableList<ClinicCustomSettingBean> = mutableListOf()
        list.forEachIndexed { index, item ->
            if (index > 2)
                settings.add((item as MyClinicMenuBean).setting)
        }

        model?.saveCustomSettings(settings)
            ?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<Any>() {
                override fun onSuccess(result: Any?) {
                    view?.showMenuToggle(true, position, menuItem, open)
                }

                override fun onError(e: ApiException2) {
                    // Revert the switch state when saving fails
                    menuItem.setting.openSign = !open
                    // The view receives the requested state open together with the failure flag,
                    // while the bean itself now holds the reverted value.
                    view?.showMenuToggle(false, position, menuItem, open)
                }

                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }
            })
    }

    /**
     * Second step of the chain; only on success does it go on to loadCustomSettings, and a failure
     * here ends the chain.
     */
    private fun loadPerfectRate() {
        model?.getPerfectRate()
            ?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<ClinicPerfectRateBean>() {
                override fun onSuccess(result: ClinicPerfectRateBean?) {
                    view?.showPerfectRate(true, result)
                    loadCustomSettings()
                }

                override fun onError(e: ApiException2) {
                    view?.showPerfectRate(false, null)
                }

                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }
            })
    }

    private fun loadCustomSettings() {
        model?.listCustomSettings()
            ?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<ArrayList<ClinicCustomSettingBean>>() {
                override fun onSuccess(result: ArrayList<ClinicCustomSettingBean>?) {
                    // A null list and an empty list are both reported as failure, not as an empty
                    // menu.
                    if (result.isNullOrEmpty()) {
                        view?.showCustomSettings(false, null)
                        return
                    }

                    val menuItems = mutableListOf<MyClinicMenuBean>()

                    // Items keep the server's order. A setting whose title matches none of the
                    // four cases is dropped, so a non-empty result holding only unknown titles
                    // still reports success with an empty list.
                    result.forEach {
                        when (it.title) {
                            // 话题讨论
                            "话题讨论" -> {
                                // Each menu item pairs a fixed icon, title and subtitle with the
                                // server's setting object it.
                                menuItems.add(
                                    MyClinicMenuBean(
                                        R.mipmap.wt_my_clinic_switch_talk_ic,
                                        "话题讨论",
                                        "热门话题参与讨论",
                                        it
                                    )
                                )
                            }
                            // 在线预约
                            "在线预约" -> {
                                menuItems.add(
                                    MyClinicMenuBean(
                                        R.mipmap.wt_my_clinic_switch_register_ic,
                                        "在线预约",
                                        "患者通过云药房预约挂号",
                                        it
                                    )
                                )
                            }
                            // 健康咨询
                            "健康咨询" -> {
                                menuItems.add(
                                    MyClinicMenuBean(
                                        R.mipmap.wt_my_clinic_switch_consultation_ic,
                                        "健康咨询",
                                        "患者通过咨询与您交流",
                                        it
                                    )
                                )
                            }
                            "服务商城" -> {
                                menuItems.add(
                                    MyClinicMenuBean(
                                        R.mipmap.wt_my_clinic_switch_mall_ic,
                                        "服务商城",
                                        "您自己的线上商城",
                                        it
                                    )
                                )
                            }
                        }
                    }

                    view?.showCustomSettings(true, menuItems)
                }

                override fun onError(e: ApiException2) {
                    view?.showCustomSettings(false, null)
                }

                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }
            })
    }
}
