/*
 * The settings screen, opened from the "mine" tab: change password, about, check settings, clearing the cache (the
 * doctor's local ultrasound data that CalneroUtils measures and deletes, after a confirmation)
 * and signing out. A successful sign-out posts AppOutEvent: the main screen forgets the user and
 * opens the login screen, and every open screen closes.
 */
package com.calnero.mzt.mvp.ui.activity

import android.content.Intent
import android.text.format.Formatter
import android.widget.TextView
import app.analytics.AnalyticsEvents
import com.calnero.mzt.R
import com.calnero.mzt.mvp.presenter.SettingsPresenter
import com.calnero.senz.open.CalneroUtils
import com.taltevan.base.event.AppOutEvent
import com.taltevan.common.CommonActivity
import com.taltevan.common.dialog.TwoButtonDialog
import com.taltevan.common.widgets.TitleTextBarView
import com.trello.rxlifecycle4.LifecycleTransformer
import mvp.contract.SettingsCallbacks
import org.greenrobot.eventbus.EventBus

/**
 * Builds the settings screen and wires each row to its action. initView sets the clicks, and
 * initData logs the page view and shows the cache size. Clearing the cache goes through a
 * confirmation dialog and then shows the size again. Signing out is handed to the presenter, whose
 * answer comes back in onLogout.
 */
class SettingsActivity : CommonActivity<SettingsPresenter>(), SettingsCallbacks.SettingsListener {

    override fun getLayoutId(): Int = R.layout.activity_settings

    override fun createPresenter(): SettingsPresenter? = SettingsPresenter(this)

    override fun <T> bindLifecycle(): LifecycleTransformer<T> = bindToLifecycle()

    override fun initView() {
        findViewById<TitleTextBarView>(R.id.act_setting_title_bar).apply {
            setTitleText("设置")
            setOnTitleTextBarViewCallBack(object : TitleTextBarView.TitleBarCallback {
                override fun onBackClick() {
                    finish()
                }
            })
        }
        findViewById<TextView>(R.id.settings_change_pwd).setOnClickListener {
            startActivity(Intent(this, ChangePassWordActivity::class.java))
        }
        findViewById<TextView>(R.id.settings_about).setOnClickListener {
            startActivity(Intent(this, AboutActivity::class.java))
        }
        findViewById<TextView>(R.id.settings_check).setOnClickListener {
            startActivity(Intent(this, CheckSettingsActivity::class.java))
        }
        findViewById<TextView>(R.id.settings_clear_cache).setOnClickListener { confirmClearCache() }
        // Only sends the request; the screen reacts when the presenter answers through onLogout,
        // and nothing happens here if no presenter exists.
        findViewById<TextView>(R.id.settings_logout).setOnClickListener { mIPresenter?.logout() }
    }

    override fun initData() {
        AnalyticsEvents.trackSetUpPv()
        // The size is read once when the screen opens; after that, only a confirmed clear reads it
        // again.
        showCacheSize()
    }

    private fun showCacheSize() {
        // The byte count from CalneroUtils is scaled into a short unit text such as KB or MB
        // before it is shown.
        findViewById<TextView>(R.id.settings_cache_size).text =
            Formatter.formatFileSize(this, CalneroUtils.getInstance().cacheSize)
    }

    private fun confirmClearCache() {
        val dialog = TwoButtonDialog(this)
        dialog.setTitle("清除缓存")
        dialog.setTipText("确定清除本地缓存的超声数据吗？")
        // Of the three buttons, only the sure button deletes anything; cancel is only tracked, and
        // close does nothing at all.
        dialog.setListener(object : TwoButtonDialog.OnDialogClickListener {
            override fun clickSure() {
                AnalyticsEvents.trackSetUpConfirmClearUpTap()
                CalneroUtils.getInstance().clearCache()
                // Clearing comes first, so the size read here shows the emptied cache.
                showCacheSize()
            }

            override fun clickCancel() {
                AnalyticsEvents.trackSetUpCancelTap()
            }

            override fun clickClose() {
            }
        })
        dialog.show()
        // The view event is tracked after the dialog is shown, once for each time the clear row is
        // tapped.
        AnalyticsEvents.trackSetUpClearUpView()
    }

    override fun onLogout(success: Boolean) {
        // A failed sign-out posts nothing, so the screen stays open with no message from this
        // method.
        if (success) EventBus.getDefault().post(AppOutEvent())
    }
}
