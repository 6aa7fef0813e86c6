/*
 * Shows the About screen: a title bar whose back button closes the screen, the app icon sized and
 * placed by screen height, two version labels, and three rows that open the service terms, open
 * the privacy policy or start an update check. All the work happens once in initView.
 * onCustomSetup and initData are empty, and createPresenter returns null, so the screen keeps no
 * presenter and no state beyond its views.
 */
package com.calnero.mzt.mvp.ui.activity

import android.content.pm.PackageManager
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.date.AppInfo
import app.date.ClickThrottle
import app.date.Logger
import app.date.ScreenUtils
import basemodule.BasePresenter2
import basemodule.BaseView2
import com.taltevan.base.BaseConfig
import com.taltevan.base.glide.loadTransformedResource
import com.taltevan.common.AppConfig
import com.taltevan.common.CommonActivity
import com.taltevan.common.H5Navigator
import com.taltevan.common.widgets.TitleTextBarView
import com.taltevan.update.AppUpdate
import com.calnero.mzt.AppEnvConfig
import com.calnero.mzt.R
import com.calnero.mzt.mvp.presenter.ProjectPresenter
import com.calnero.mzt.widget.AboutItemView
import com.trello.rxlifecycle4.LifecycleTransformer

/**
 * 关于我们
 */
class AboutActivity : CommonActivity<BasePresenter2<out BaseView2>>() {

    override fun <T> bindLifecycle(): LifecycleTransformer<T> = bindToLifecycle()

    override fun getLayoutId(): Int = R.layout.activity_about

    override fun onCustomSetup() {
    }

    override fun initView() {
        findViewById<TitleTextBarView>(R.id.activity_about_title).apply {
            setTitleText("关于我们")
            setOnTitleTextBarViewCallBack(object : TitleTextBarView.TitleBarCallback {
                override fun onMenuClick() {
                }

                override fun onBackClick() {
                    finish()
                }
            })
        }
        // The icon's edge scales with screen height. It is 80 on a 2280-pixel-tall screen, and a
        // 1140-pixel screen gives 80*1140/2280 = 40, which dp2px then converts to pixels.
        val size = ScreenUtils.dp2px((80f * ScreenUtils.getScreenHeight()) / 2280f)
        findViewById<AppCompatImageView>(R.id.activity_about_icon)?.apply {
            // Loads the app's own icon resource with 15 dp rounded corners and no cross-fade.
            loadTransformedResource(
                drawableId = AppConfig.getAppIconResId(applicationContext),
                radius = ScreenUtils.dp2px(15f),
                anim = false
            )
        }
        (findViewById<AppCompatImageView>(R.id.activity_about_icon)?.layoutParams as ConstraintLayout.LayoutParams).apply {
            height = size
            width = size
            // The top margin uses the same height ratio: 47 on a 2280-pixel screen and 23.5 on a
            // 1140-pixel one, before dp2px.
            topMargin =
                ScreenUtils.dp2px((47F * ScreenUtils.getScreenHeight()) / 2280f)
        }
        findViewById<TextView>(R.id.activity_about_version)?.apply {
            // Prefixes the installed version name with v, so 3.0.0 is shown as v3.0.0.
            text = buildString {
                append("v")
                append(getVersionName())
            }
        }
        findViewById<TextView>(R.id.activity_about_name_version)?.apply {
            text =
                AppInfo.getNameVersion().toString()
        }
        findViewById<AboutItemView>(R.id.item_service_agree)?.apply {
            setTitle(getString(R.string.about_service))
        }?.setOnClickListener {
            // When the throttle check returns true, the tap is dropped and no page opens.
            if (ClickThrottle.getLastClickTime()) {
                return@setOnClickListener
            }
            H5Navigator.openPermit()
        }
        findViewById<AboutItemView>(R.id.item_privacy_agree)?.apply {
            setTitle(getString(R.string.about_privacy))
        }?.setOnClickListener {
            if (ClickThrottle.getLastClickTime()) {
                return@setOnClickListener
            }
            H5Navigator.openPrivacy()
        }
        findViewById<AboutItemView>(R.id.item_update)?.apply {
            setTitle(getString(R.string.about_update))
        }?.setOnClickListener {
            // Unlike the two rows above, this row has no throttle check, so each tap starts a
            // manual update check against the latest-version URL with the current user id and this
            // activity.
            AppUpdate.INSTANCE
                .setUrl(AppEnvConfig.getRecentVersionInfoUrl())
                .setIcon(R.mipmap.logo)
                .setClinicId(AppConfig.umengAppSecretValue.orEmpty())
                .setUserId(BaseConfig.getUserId().orEmpty())
                .setActivity(this)
                .setManual(true)
                .start()
        }
    }

    override fun initData() {
    }

    override fun createPresenter(): ProjectPresenter? = null

    /**
     * Reads versionName from this app's installed package info. If the lookup throws
     * NameNotFoundException, it logs the message and returns the fixed fallback 3.0.0.
     */
    private fun getVersionName(): String? {
        val packageManager = packageManager
        return try {
            val packInfo =
                packageManager.getPackageInfo(packageName, 0)
            packInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            Logger.error(e.message!!)
            "3.0.0"
        }
    }
}
