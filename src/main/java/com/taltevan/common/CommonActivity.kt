/*
 * Base MVP activity that colours the status bar on creation and shows a loading dialog that is
 * built once and reused. onCreate applies the status bar before the view setup hook. showLoading
 * moves onto the UI thread before touching the dialog, and onDestroy dismisses and drops it. Two
 * EventBus subscriber methods run on the main thread: one finishes the activity on AppOutEvent
 * unless a subclass opts out, and the other finishes it on OpenHomePageEvent unless its class is
 * named MainActivity.
 */
package com.taltevan.common

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import basemodule.BasePresenter2
import basemodule.BaseView2
import com.taltevan.base.event.AppOutEvent
import com.taltevan.base.mvp.MVPActivity
import com.taltevan.common.dialog.CommonLoadingDialog
import com.taltevan.common.event.OpenHomePageEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.date.Logger

abstract class CommonActivity<P : BasePresenter2<out BaseView2>> : MVPActivity<P>(), BaseView2 {

    fun getPresenter2(): P? {
        return if (getPresenter() == null) null else getPresenter() as P
    }

    private var loadingDialog: CommonLoadingDialog? = null

    private fun updateLoadingDialog(show:Boolean,activity:CommonActivity<*>) {
        if (show) {
            if(activity.loadingDialog == null) {
                activity.loadingDialog = CommonLoadingDialog(activity)
            }
            // Applied on every show, not only when the dialog is first created.
            activity.loadingDialog?.setDismissible(false)
            activity.loadingDialog?.show()
        } else {
            activity.loadingDialog?.dismiss()
        }
    }

    override fun showLoading(isShow: Boolean) {
        runOnUiThread {
            updateLoadingDialog(isShow,this@CommonActivity)

            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initStatusBar()
        initView2()
    }

    override fun onDestroy() {
        super.onDestroy()
        loadingDialog?.dismiss()
        // Clearing the reference means a later showLoading call builds a new dialog instead of
        // reusing the old one.
        loadingDialog = null
    }

    open fun initStatusBar() {
        // From API 23 the primary colour is used, and older versions fall back to black.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setStatusBarColor(R.color.colorPrimary)
        } else {
            setStatusBarColor(R.color.black)
        }
    }

    fun setStatusBarColor(@ColorRes color: Int, fullScreen: Boolean = false) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, color))
        // The light status bar flag needs API 23, so fullScreen has no effect below that.
        if (fullScreen and (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
            window.decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
        }
    }

    /**
     * Subclasses return false to stay open when AppOutEvent arrives.
     */
    open fun shouldExitOnAppOut(event: AppOutEvent): Boolean {
        return true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: AppOutEvent) {
        Logger.d("CommonActivity", "app AppOutEvent ...")
        if (shouldExitOnAppOut(event))
            finish()
    }

    override fun onCustomSetup() {

    }

    private fun initView2() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: OpenHomePageEvent) {
        Logger.d("CommonActivity", "app OpenHomeEvent ...")
        // Compares the runtime subclass's simple name, so only a class named exactly MainActivity
        // stays open.
        if (this@CommonActivity::class.java.simpleName != "MainActivity") {
            finish()
        }
    }
}
