/*
 * Shows a web page in an activity opened through the "/old/web" route, with the page held by a
 * WebViewKitFragment. The title, page URL and act type come from the launching intent. The
 * fragment reads the URL and act type back through the Listener methods. Payment events from
 * EventBus are passed on to the fragment.
 */
package com.taltevan.old.mvp.ui.activity

import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import presenter.WebViewKitPresenter
import com.alibaba.android.arouter.facade.annotation.Route
import com.taltevan.common.CommonActivity
import com.taltevan.common.event.PayEvent
import com.taltevan.old.R
import com.taltevan.old.mvp.ui.fragment.WebViewKitFragment
import com.trello.rxlifecycle4.LifecycleTransformer
import old.module.OldModuleContracts
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/old/web")
class WebViewKitActivity : CommonActivity<WebViewKitPresenter>(), OldModuleContracts.OldModuleBinder, WebViewKitFragment.Listener {
    /**
     * Set only in initData from the "pageUrl" extra; null until then.
     */
    private var loadUrl: String? = null
    /**
     * Defaults to 0 when the intent has no "actType" extra.
     */
    private var actType = 0
    private var webViewFragment: WebViewKitFragment? = null

    private fun closeOnClick(view: View?) {
        finish()
    }

    override fun <T> bindLifecycle(): LifecycleTransformer<T> {
        return bindToLifecycle<T>()
    }

    /**
     * The !! throws if initData has not run yet or the intent had no "pageUrl" extra.
     */
    override fun getLoadUrl(): String {
        return loadUrl!!
    }

    override fun applyActType() {
        webViewFragment?.setActType(actType)
    }

    override fun onCustomSetup() {
    }

    override fun onPageLoaded() {
    }

    override fun onReceivedTitle(title: String) {
    }

    override fun getLayoutId(): Int {
        return R.layout.old_activity_webview_kit
    }

    override fun createPresenter(): WebViewKitPresenter? {
        return WebViewKitPresenter(this)
    }

    override fun initView() {
        findViewById<ImageView>(R.id.old_act_web_view_close)
                .setOnClickListener { view -> closeOnClick(view) }
        // The activity passes itself as the Listener, so the fragment's getLoadUrl and
        // applyActType calls land here.
        webViewFragment = WebViewKitFragment.newInstance(true, this)
        supportFragmentManager.beginTransaction().run {
            add(R.id.old_act_web_view_frame, webViewFragment!!)
            // Runs the transaction at once rather than scheduling it, so the fragment is added
            // before initView returns.
            commitNowAllowingStateLoss()
        }
    }

    override fun initData() {
        val totalTitle = intent.getStringExtra("title")
        loadUrl = intent.getStringExtra("pageUrl")
        actType = intent.getIntExtra("actType", 0)

        findViewById<TextView>(R.id.old_act_web_view_title).text = totalTitle
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThreadPayBack(event: PayEvent?) {
        event?.run {
            // Only events with isWxPay set reach the fragment; all other PayEvents are dropped.
            if (event.isWxPay) {
                webViewFragment?.onPayResult()
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // A missing fragment counts as unable to go back.
            val canGoBack = webViewFragment?.canGoBack() ?: false
            if (canGoBack) {
                // Returning false skips super.onKeyDown, so the default back handling, which would
                // close the activity, does not run while the page has history.
                return false
            }
        }

        return super.onKeyDown(keyCode, event)
    }
}
