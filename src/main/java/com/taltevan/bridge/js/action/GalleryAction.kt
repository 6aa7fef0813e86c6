/*
 * Lets the page pick images through a JS bridge request. The request is parsed and handed to the
 * callback's picker only once storage and camera permissions are all granted. The picker answers
 * through GalleryResultCallback, which turns on loading, and handleGalleryResult then encodes the
 * chosen files to Base64 in the background, responds with the JSON and turns loading off.
 */
package com.taltevan.bridge.js.action

import android.Manifest
import android.net.Uri
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.taltevan.bridge.X5Initializer
import com.taltevan.bridge.js.entity.JnGalleryBean
import com.taltevan.bridge.js.entity.JsNativeBean
import com.taltevan.bridge.js.entity.JsNativeResBean
import h5.cache.FileUtils
import org.jetbrains.anko.doAsync
import top.zibin.luban.Luban
import app.date.AppInfo

class GalleryAction : JsAction {

    override fun handle(json: String?, callBack: JsActionCallback?): String? {
        callBack?.requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA), "在 设置-" + AppInfo.appName() + "-权限 中开启相机及读取权限", object : PermissionCallback {
            override fun onPermissionResult(isAllPassed: Boolean) {
                if (isAllPassed) {
                    selectImage(json, callBack)
                }
            }

        })
        // The result always arrives later via respond; if any permission is refused, no response
        // is sent at all.
        return null
    }

    private fun selectImage(json: String?, callBack: JsActionCallback) {
        Log.e("选择图片", json.toString())
        val reqBean = Gson().fromJson<JsNativeBean<JnGalleryBean>>(json, object : TypeToken<JsNativeBean<JnGalleryBean>>() {}.type)
        Log.e("选择图片", reqBean.methodName.toString())
        if (reqBean.data == null) {
            callBack.showToast("没有明确选择图片属性")
            return
        }
        // Cropping forces a single image, while without cropping width and height are zeroed, so
        // no dimensions reach the picker.
        if (reqBean.data?.isCut!!) {
            reqBean.data?.count = 1
        } else {
            reqBean.data?.width = 0
            reqBean.data?.height = 0
        }
        callBack.pickImages(reqBean.data!!, GalleryResultCallback(callBack, reqBean))
    }

    override fun clear() {

    }

    /**
     * Keeps the parsed request so the picker's result is answered with the same request metadata.
     */
    inner class GalleryResultCallback(private val callBack: JsActionCallback,
                                      private val reqBean: JsNativeBean<JnGalleryBean>) : UriListCallback {
        override fun onResult(uriList: List<Uri>, paths: List<String>) {
            callBack.setLoading(true)
            val bean = JsNativeResBean<MutableList<String>>()
            bean.copyRequest(reqBean)
            handleGalleryResult(reqBean.data?.isCut!!, bean, callBack, uriList, paths)
        }
    }

    private fun handleGalleryResult(isCut: Boolean,
                                    bean: JsNativeResBean<MutableList<String>>,
                                    callBack: JsActionCallback,
                                    uriList: List<Uri>,
                                    paths: List<String>) {
        // Compression and encoding run off the calling thread, and respond and setLoading(false)
        // are called from that background thread.
        doAsync {
            try {
            if (isCut) {
                // Only the first path is used, matching the count of 1 set in crop mode; a failed
                // encoding gives an empty string.
                val url = FileUtils.pathToBase64(paths[0])
                bean.data = mutableListOf(url ?: "")
            } else {
                // compress the picked images, leaving files under 200 KB untouched
                val imgList = Luban.with(X5Initializer.getInstance().appContext)
                        .load(paths)
                        .ignoreBy(200)
                        .get()
                val resultList = arrayListOf<String>()
                // Files that fail to encode are dropped, so the list can be shorter than the
                // selection.
                imgList.forEach {
                    val url = FileUtils.fileToBase64(it)
                    if (url != null) {
                        resultList.add(url)
                    }
                }
                bean.data = resultList
            }
            } catch (e: Exception) {
                Log.e("JsGalleryAction", "图库选择处理失败", e)
                bean.data = mutableListOf()
            }
            val res = Gson().toJson(bean)
            Log.d("JsGalleryAction", "图库选择返回 H5 值：$res")
            callBack.onSuccess(res)
            callBack.setLoading(false)
        }
    }

}
