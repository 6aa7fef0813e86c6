/*
 * The custom video screen (定制视频): the clinic picks one local video, previews it, and uploads it
 * through VideoPresenter, which answers with the uploaded video's address; the screen then plays the
 * uploaded video from that address. Opened by path /wt/add_video with no extras. Picking needs the
 * storage permissions; the picker is PictureSelector in single video mode, as in the web page's
 * video picker.
 */
package com.taltevan.working.mvp.ui.activity

import android.Manifest
import android.content.pm.ActivityInfo
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.VideoView
import app.analytics.AnalyticsEvents
import app.date.AppInfo
import app.date.ClickThrottle
import app.date.ToastUtils3
import androidx.appcompat.app.AlertDialog
import com.alibaba.android.arouter.facade.annotation.Route
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.tools.SdkVersionUtils
import com.taltevan.base.ImageLoader
import com.taltevan.common.CommonActivity
import com.taltevan.common.utils.ActivityUtils
import com.taltevan.common.widgets.TitleTextBarView
import com.taltevan.working.R
import com.taltevan.working.mvp.presenter.VideoPresenter
import com.tbruyelle.rxpermissions3.RxPermissions
import com.trello.rxlifecycle4.LifecycleTransformer
import mvp.contract.VideoCallbacks

/**
 * Reached through ARouter by this path (WorkRoutes.openAddVideo).
 */
@Route(path = "/wt/add_video")
class CustomVideoActivity : CommonActivity<VideoPresenter>(), VideoCallbacks.VideoResultListener {

    /** The local file picked last, null until one is picked. */
    private var videoPath: String? = null

    override fun createPresenter(): VideoPresenter {
        return VideoPresenter(this)
    }

    override fun <T> bindLifecycle(): LifecycleTransformer<T> {
        return bindToLifecycle()
    }

    override fun getLayoutId(): Int {
        return R.layout.wt_activity_custom_video
    }

    override fun initView() {
        findViewById<TitleTextBarView>(R.id.wt_act_custom_video_title)
            .setTitleText("定制视频")
            .setOnTitleTextBarViewCallBack(object : TitleTextBarView.TitleBarCallback {
                override fun onBackClick() {
                    finish()
                }
            })
        // Only picks and previews a file; nothing is uploaded until the upload button is tapped.
        findViewById<Button>(R.id.wt_act_custom_video_select_btn).setOnClickListener {
            if (ClickThrottle.getLastClickTime()) return@setOnClickListener
            requestSelectVideo()
        }
        findViewById<Button>(R.id.wt_act_custom_video_upload_btn).setOnClickListener {
            if (ClickThrottle.getLastClickTime()) return@setOnClickListener
            // The upload always uses the last file picked, and it is refused with a toast until a
            // file has been picked.
            val path = videoPath
            if (path.isNullOrBlank()) {
                ToastUtils3.showToast("请先选择视频")
                return@setOnClickListener
            }
            AnalyticsEvents.trackCustomVideoGenerateTap()
            // The indicator stays up until onUrlResult answers.
            showLoading(true)
            // The presenter's answer arrives in onUrlResult with the uploaded address or a
            // failure.
            mPresenter?.onVideoSelected(path)
        }
    }

    override fun initData() {
        // Opening the screen only records the page view; nothing is loaded.
        AnalyticsEvents.trackCustomVideoPv()
    }

    override fun onPause() {
        super.onPause()
        // The player is paused whenever the screen leaves the foreground and is not restarted here
        // on return.
        findViewById<VideoView>(R.id.wt_act_custom_video_player).pause()
    }

    /** Asks for the storage permissions, then opens the picker; a refusal offers the settings. */
    private fun requestSelectVideo() {
        // The callback receives true only when both permissions are granted; otherwise it shows
        // the settings dialog instead of the picker.
        RxPermissions(this)
            .request(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            .subscribe { granted: Boolean? ->
                if (granted == true) {
                    openVideoGallery()
                } else {
                    AlertDialog.Builder(this)
                        .setTitle("权限申请")
                        .setMessage("在 设置-" + AppInfo.getAppName() + "-权限 中开启读写权限")
                        .setPositiveButton("确定") { _, _ -> AppInfo.openPermissionSettings() }
                        .setNegativeButton("取消", null)
                        .show()
                }
            }
    }

    private fun openVideoGallery() {
        // Opens the gallery for videos only, in single mode with direct return and no camera
        // entry, in 4 columns.
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofVideo())
            .imageEngine(ImageLoader.getEngine())
            .minSelectNum(1)
            .imageSpanCount(4)
            .isReturnEmpty(false)
            .closeAndroidQChangeWH(true)
            .closeAndroidQChangeVideoWH(!SdkVersionUtils.checkedAndroid_Q())
            .isAndroidQTransform(true)
            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
            .selectionMode(PictureConfig.SINGLE)
            .isSingleDirectReturn(true)
            .isCamera(false)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: MutableList<LocalMedia>) {
                    // An empty result is ignored and leaves any earlier pick in place.
                    if (result.isEmpty()) return
                    val media = result[0]
                    // On Android Q the sandbox copy is preferred, as in the web page's picker.
                    val path = if (ActivityUtils.isAndroidQ()) {
                        media.androidQToPath ?: media.realPath
                    } else {
                        media.path
                    }
                    // Without a usable path the previous selection and preview stay unchanged.
                    if (path.isNullOrBlank()) return
                    videoPath = path
                    findViewById<TextView>(R.id.wt_act_custom_video_hint).text = "已选择：$path"
                    // Previews the local file before any upload.
                    play(Uri.parse(path))
                }

                override fun onCancel() {}
            })
    }

    private fun play(uri: Uri) {
        val player = findViewById<VideoView>(R.id.wt_act_custom_video_player)
        // Makes the player visible before setting the source, so the first pick or upload result
        // can appear even if the layout starts it hidden.
        player.visibility = View.VISIBLE
        player.setVideoURI(uri)
        player.start()
    }

    override fun onUrlResult(success: Boolean, url: String?) {
        showLoading(false)
        // On failure videoPath is kept, so tapping upload again retries the same file.
        if (!success || url.isNullOrBlank()) {
            ToastUtils3.showToast("视频上传失败，请重试")
            return
        }
        ToastUtils3.showToast("视频上传成功")
        findViewById<TextView>(R.id.wt_act_custom_video_hint).text = "视频地址：$url"
        // Replaces the local preview with playback of the uploaded address.
        play(Uri.parse(url))
    }
}
