/*
 * Lets a web page pick one local video and upload it. The flow is: handle asks for storage and
 * camera permissions, selectVideo checks the JSON request and opens the PictureSelector gallery,
 * the chosen file is checked for an .mp4 extension and for the size limit in the request, and
 * uploadVideo sends it through CommonRepository. VideoUploadCallback passes the upload result back
 * to JavaScript later, through the JsActionCallback; handle itself always returns null.
 */
package com.taltevan.common.js

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.util.Log
import app.date.AppInfo
import app.date.Logger
import app.date.ToastUtils3
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.tools.SdkVersionUtils
import com.taltevan.base.ImageLoader
import com.taltevan.base.net.ApiException2
import com.taltevan.bridge.js.action.JsAction
import com.taltevan.bridge.js.action.JsActionCallback
import com.taltevan.bridge.js.action.PermissionCallback
import com.taltevan.bridge.js.entity.JsNativeBean
import com.taltevan.bridge.js.entity.JsNativeResBean
import com.taltevan.common.js.entity.JnMediaBean
import com.taltevan.common.utils.ActivityUtils
import http.rx.BaseHttpObserver
import api.check.CommonRepository
import io.reactivex.rxjava3.disposables.Disposable
import java.io.File
import java.util.Locale

/**
 * 描述：选择本地视频并上传，上传结果回传给 H5
 */

class SelectVideoAction : JsAction {

    class SelectMediaTypeToken : TypeToken<JsNativeBean<JnMediaBean>>()

    override fun handle(jsNativeRequest: String?, callBack: JsActionCallback?): String? {
        /**
         * selectVideo runs only from this callback and only when the permissions are granted. A
         * denial, or a null callBack, means the page never gets a reply.
         */
        callBack?.requestPermissions(
            arrayOf(
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.CAMERA
            ),
            "在 设置-${AppInfo.getApplicationName()}-权限 中开启读取权限",
            object : PermissionCallback {
                override fun onPermissionResult(hasPermissions: Boolean) {
                    if (hasPermissions) {
                        selectVideo(jsNativeRequest, callBack)
                    }
                }
            })

        return null
    }

    /**
     * Checks the request before opening the picker. A missing bean or data, or an empty
     * resourceType or sourceModule, each show the same incomplete-parameters toast and stop. Audio
     * requests are turned away with their own toast.
     */
    private fun selectVideo(jsNativeRequest: String?, callBack: JsActionCallback) {
        Log.e("选择视频", jsNativeRequest.toString())
        val requestBean: JsNativeBean<JnMediaBean>? =
            Gson().fromJson(jsNativeRequest, SelectMediaTypeToken().type)

        val mediaBean = requestBean?.data
        if (requestBean == null || mediaBean == null) {
            ToastUtils3.ToastMessenger.show("文件上传参数不完整")
            return
        }
        val resourceType = mediaBean.resourceType
        if (resourceType.isNullOrEmpty()) {
            ToastUtils3.ToastMessenger.show("文件上传参数不完整")
            return
        }
        val sourceModule = mediaBean.sourceModule
        if (sourceModule.isNullOrEmpty()) {
            ToastUtils3.ToastMessenger.show("文件上传参数不完整")
            return
        }

        if (mediaBean.isAudioType()) {
            ToastUtils3.ToastMessenger.show("音频上传功能开发中...")
            return
        }

        val fragment = callBack.getFragment()
        // The gallery opens only on a fragment that exists and has not saved its state; otherwise
        // nothing happens and no toast is shown.
        if (fragment != null && fragment.isStateSaved == false) {
            PictureSelector
                .create(fragment)
                .openGallery(PictureMimeType.ofVideo())// 全部PictureMimeType.ofAll()、图片PictureMimeType.ofImage()、视频PictureMimeType.ofVideo()、音频PictureMimeType.ofAudio()
                .imageEngine(ImageLoader.getEngine())// 外部传入图片加载引擎
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .isReturnEmpty(false)// 未选择数据时点击按钮是否可以返回
                .closeAndroidQChangeWH(true)//如果视频有旋转角度，则交换宽高
                .closeAndroidQChangeVideoWH(!SdkVersionUtils.checkedAndroid_Q())// 如果视频有旋转角度则对换宽高
                .isAndroidQTransform(true)// 是否需要处理Android Q 拷贝至应用沙盒的操作
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)// 设置相册Activity方向
                .selectionMode(PictureConfig.SINGLE)// 单选模式 or 多选模式
                .isSingleDirectReturn(true)// 单选模式下是否直接返回，PictureConfig.SINGLE模式下有效
                .isPreviewImage(true)// 是否可预览图片
                .isCamera(false)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .isEnableCrop(false)// 是否裁剪
                .isCompress(true)// 是否压缩
                .synOrAsy(false)//同步true或异步false 压缩
                .cutOutQuality(90)// 裁剪输出质量
                .withAspectRatio(1, 1)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .forResult(object : OnResultCallbackListener<LocalMedia> {
                    override fun onResult(result: MutableList<LocalMedia>) {
                        // Only the first picked item is used; an empty result or a cancel ends
                        // with no reply to the page.
                        if (result.isEmpty()) {
                            return
                        }
                        val localMedia = result[0]
                        // On Android Q, androidQToPath is preferred, with realPath used when it is
                        // null; older versions use path.
                        val realPath = if (ActivityUtils.isAndroidQ()) {
                            // 兼容 Android 10
                            if (localMedia.androidQToPath == null) localMedia.realPath else localMedia.androidQToPath
                        } else {
                            localMedia.path
                        }

                        // 检查视频是否是 MP4 格式
                        if (!isMp4File(realPath)) {
                            ToastUtils3.ToastMessenger.show("请将视频转换为 MP4 格式")
                            return
                        }

                        // 检查视频是否超过请求中给出的大小
                        val maxSize = requestBean.data?.mediaSize!!
                        // mediaSize is a byte count compared with File.length(). The toast shows
                        // it in whole megabytes by integer division: 15728640 shows 15, and
                        // 15000000 shows 14.
                        if (isExceedingSize(realPath, maxSize)) {
                            ToastUtils3.ToastMessenger.show("视频大于${maxSize / 1024 / 1024}兆，请压缩后发布")
                            return
                        }
                        // The original requestBean is passed along so the upload reply can be
                        // linked to this request.
                        uploadVideo(requestBean, listOf(realPath), callBack)
                    }

                    override fun onCancel() {}
                })
        }
    }

    // 判断视频文件大小是否大于 size 字节
    fun isExceedingSize(videoPath: String, size: Int): Boolean {
        // File.length() returns 0 for a missing file, so a path that does not exist never counts
        // as too large.
        val file = File(videoPath)
        val fileSizeInBytes = file.length()
        return fileSizeInBytes > size
    }

    // 判断是否是 MP4 格式
    fun isMp4File(videoPath: String): Boolean {
        // Only the path's ending is checked, ignoring case: clip.MP4 passes, while clip.mov or a
        // name with no extension fails.
        val lowerCasePath = videoPath.lowercase(Locale.getDefault())
        return lowerCasePath.endsWith(".mp4")
    }

    @SuppressLint("CheckResult")
    private fun uploadVideo(
        bean: JsNativeBean<JnMediaBean>,
        list: List<String>,
        callBack: JsActionCallback
    ) {
        // Only VideoUploadCallback turns the loading state off again, on both success and error.
        callBack.setLoading(true)
        val repository = CommonRepository()
        val file = File(list[0])
        // resourceType and sourceModule were already checked as non-empty in selectVideo and are
        // converted to Int here. VideoUploadCallback is attached as the observer through subscribe(...).
        repository.uploadMedia2(
            file,
            bean.data?.resourceType?.toInt()!!,
            bean.data?.sourceModule?.toInt()!!,
        ).subscribe(VideoUploadCallback(bean, callBack))
    }

    /**
     * On success, the server's String is wrapped in a JsNativeResBean linked to the request and
     * sent to the page. On error, the message is only logged, so the page gets no reply. Both
     * paths hide the loading state.
     */
    class VideoUploadCallback(
        private val bean: JsNativeBean<JnMediaBean>,
        val callBack: JsActionCallback
    ) : BaseHttpObserver<String>() {
        override fun onSuccess(url: String?) {
            val resultBean = JsNativeResBean<String>()
            resultBean.copyRequest(bean)
            resultBean.data = url
            val result = Gson().toJson(resultBean)
            Log.d("JsMediaUrlAction", "选择视频返回 H5 值：$result")
            callBack.onSuccess(result)
            callBack.setLoading(false)
        }

        override fun onError(e: ApiException2) {
            e.displayMsg?.let { Logger.e(it) }
            callBack.setLoading(false)
        }

        override fun onStart(d: Disposable) {}
    }

    override fun clear() {

    }
}
