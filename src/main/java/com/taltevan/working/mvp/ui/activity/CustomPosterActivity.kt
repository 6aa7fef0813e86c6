/*
 * The custom poster screen (定制海报): today's poster as the background, a line of the clinic's own
 * text on it and the clinic's QR code for adding patients, all through PosterPresenter. Tapping the
 * text opens PosterEditTextDialog (6 to 12 characters); "生成海报" opens the share menu, and the
 * presenter saves (MORE, after the storage permissions) or shares a snapshot of the poster view.
 * Opened by path /wt/custom_poster with no extras.
 */
package com.taltevan.working.mvp.ui.activity

import android.Manifest
import android.graphics.Bitmap
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.analytics.AnalyticsEvents
import app.date.AppInfo
import app.date.ClickThrottle
import app.date.ToastUtils3
import com.alibaba.android.arouter.facade.annotation.Route
import com.taltevan.base.glide.loadWithPlaceholder
import com.taltevan.common.AppConfig
import com.taltevan.common.CommonActivity
import com.taltevan.common.entity.PosterBean
import com.taltevan.common.widgets.TitleTextBarView
import com.taltevan.working.R
import com.taltevan.working.mvp.presenter.PosterPresenter
import com.taltevan.working.mvp.ui.dialog.PosterEditTextDialog
import com.taltevan.working.mvp.ui.dialog.ShareAndSaveMenusDialog
import com.tbruyelle.rxpermissions3.RxPermissions
import com.trello.rxlifecycle4.LifecycleTransformer
import com.umeng.socialize.bean.SHARE_MEDIA
import mvp.contract.PosterContract

/**
 * Reached through ARouter by this path (WorkRoutes.openCustomPoster).
 */
@Route(path = "/wt/custom_poster")
class CustomPosterActivity : CommonActivity<PosterPresenter>(), PosterContract.View {

    /** Today's poster, once loaded; the share menu waits for it. */
    private var poster: PosterBean? = null

    override fun createPresenter(): PosterPresenter {
        return PosterPresenter(this)
    }

    override fun <T> bindLifecycle(): LifecycleTransformer<T> {
        return bindToLifecycle()
    }

    override fun getLayoutId(): Int {
        return R.layout.wt_activity_custom_poster
    }

    override fun initView() {
        findViewById<TitleTextBarView>(R.id.wt_act_custom_poster_title)
            .setTitleText("定制海报")
            .setOnTitleTextBarViewCallBack(object : TitleTextBarView.TitleBarCallback {
                override fun onBackClick() {
                    finish()
                }
            })
        val text = findViewById<TextView>(R.id.wt_act_custom_poster_text)
        // The editable line starts as the clinic name from AppConfig.userValue, or empty when no
        // user value is held.
        text.text = AppConfig.userValue?.clinicName ?: ""
        text.setOnClickListener {
            if (ClickThrottle.getLastClickTime()) return@setOnClickListener
            // The dialog gets the current text and the bounds 6 and 12. A confirm writes the new
            // text straight onto the poster view that is later captured.
            PosterEditTextDialog.newInstance(
                text.text.toString(), 6, 12,
                object : PosterEditTextDialog.OnPosterEditListener {
                    override fun onConfirm(str: String) {
                        text.text = str
                    }
                }).show(supportFragmentManager, "poster_edit")
        }
        findViewById<Button>(R.id.wt_act_custom_poster_btn).setOnClickListener {
            if (ClickThrottle.getLastClickTime()) return@setOnClickListener
            onGenerateClick()
        }
    }

    override fun initData() {
        // Both loads start together; only showPoster hides the loading indicator. A failed or
        // empty QR answer shows no message.
        showLoading(true)
        mPresenter?.loadPoster()
        mPresenter?.loadQrCode()
    }

    override fun showPoster(success: Boolean, poster: PosterBean?) {
        showLoading(false)
        // On failure poster stays null, so the 生成海报 button does nothing until a later load
        // succeeds.
        if (!success || poster == null) {
            ToastUtils3.showToast("海报获取失败")
            return
        }
        this.poster = poster
        AnalyticsEvents.trackCustomPosterPv(poster.name)
        findViewById<ImageView>(R.id.wt_act_custom_poster_img)
            .loadWithPlaceholder(poster.pic, R.drawable.common_shape_placeholder_bg)
        // The fade-in runs on the whole content frame as soon as the image load is started.
        mPresenter?.playFadeIn(findViewById<FrameLayout>(R.id.wt_act_custom_poster_content))
    }

    override fun showQrCode(bitmap: Bitmap?) {
        // A null bitmap leaves the QR view as it was.
        bitmap ?: return
        findViewById<ImageView>(R.id.wt_act_custom_poster_qr).setImageBitmap(bitmap)
    }

    private fun onGenerateClick() {
        // A tap before today's poster has loaded is dropped silently; afterwards the tap is
        // tracked with the poster's name.
        val poster = poster ?: return
        AnalyticsEvents.trackCustomPosterGenerateTap(poster.name)
        ShareAndSaveMenusDialog.create().setCallBack(object : ShareAndSaveMenusDialog.ShareCallback {
            override fun onShare(shareMedia: SHARE_MEDIA) {
                // This frame holds the background image, the edited text and the QR code, and it
                // is what the presenter captures.
                val content = findViewById<FrameLayout>(R.id.wt_act_custom_poster_content)
                // Every channel except MORE goes to the presenter at once, with no permission
                // request.
                if (shareMedia != SHARE_MEDIA.MORE) {
                    mPresenter?.share(shareMedia, content)
                    return
                }
                // Saving to the gallery needs the storage permissions.
                RxPermissions(this@CustomPosterActivity)
                    .request(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                    .subscribe { granted: Boolean? ->
                        if (granted == true) {
                            // After both permissions are granted, MORE takes the same presenter
                            // call as the other channels.
                            mPresenter?.share(shareMedia, content)
                        } else {
                            // When the permissions are refused nothing is saved; the dialog only
                            // offers to open the app's permission settings.
                            AlertDialog.Builder(this@CustomPosterActivity)
                                .setTitle("权限申请")
                                .setMessage("在 设置-" + AppInfo.getAppName() + "-权限 中开启读写权限")
                                .setPositiveButton("确定") { _, _ -> AppInfo.openPermissionSettings() }
                                .setNegativeButton("取消", null)
                                .show()
                        }
                    }
            }
        }).show(supportFragmentManager, "poster_share")
    }
}
