/*
 * Base MVP fragment with helpers that act on its host activity: status bar colour, dark status bar
 * mode and a loading dialog built on first show and reused. Unlike the activity version, the
 * dialog keeps its default dismiss setting and is only closed through showLoading(false).
 */
package com.taltevan.common

import android.app.Activity
import android.os.Build
import android.view.View
import android.view.WindowManager
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import basemodule.BasePresenter2
import basemodule.BaseView2
import com.taltevan.base.mvp.MVPFragment
import com.taltevan.common.dialog.CommonLoadingDialog
import app.date.ScreenUtils

abstract class CommonFragment<P : BasePresenter2<out BaseView2>> : MVPFragment<P>() {

    private var loadingDialog: CommonLoadingDialog? = null

    override fun onCustomSetup() {
    }

    fun setStatusBarColor(@ColorRes color: Int, fullScreen: Boolean = false) {
        // Does nothing when the fragment has no activity.
        activity?.run {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, color))
            if (fullScreen and (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
                window.decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
            }
        }
    }

    fun showLoading(isShow: Boolean) {
        // requireActivity throws when the fragment is detached. The inner context check skips the
        // dialog if the fragment detaches before the posted block runs.
        requireActivity().runOnUiThread {
            context?.let {ctx->
                if (isShow) {
                    if(loadingDialog == null) {
                        loadingDialog = CommonLoadingDialog(ctx)
                    }
                    loadingDialog?.show()
                } else {
                    loadingDialog?.dismiss()
                }
            }
        }
    }

    fun setStatusBarDark(activity: Activity?, isDark: Boolean) {
        // A null activity is ignored.
        activity?.let {
            ScreenUtils.setStatusBarDarkMode(it, isDark)
        }
    }
}
