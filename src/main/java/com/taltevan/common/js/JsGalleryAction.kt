/*
 * Bridges an H5 request to the native image picker. handle first asks for storage and camera
 * permissions, and only once they are granted does selectImage parse the request, adjust its
 * options and open the picker. The picked paths are compressed by Luban on a background thread.
 * uploadFiles then sends them and writes the returned URL list into a response that is serialized
 * back to H5 through callResult.
 */
package com.taltevan.common.js

import android.annotation.SuppressLint
import android.net.Uri
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.taltevan.base.net.ApiException2
import com.taltevan.bridge.js.action.JsAction
import com.taltevan.bridge.js.action.JsActionCallback
import com.taltevan.bridge.js.action.PermissionCallback
import com.taltevan.bridge.js.action.UriListCallback
import com.taltevan.bridge.js.entity.JnGalleryBean
import com.taltevan.bridge.js.entity.JsNativeBean
import com.taltevan.bridge.js.entity.JsNativeResBean
import com.taltevan.common.CommonApplication
import io.reactivex.rxjava3.disposables.Disposable
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import api.check.CommonRepository
import http.rx.BaseHttpObserver
import top.zibin.luban.Luban
import app.date.AppInfo
import app.date.Logger
import java.io.File

/**
 * 选择图片，压缩并上传后把地址返回给 H5
 */
class JsGalleryAction:JsAction {


    override fun handle(json: String?, callBack: JsActionCallback?): String? {
        // The JsActionCallback drives the whole flow, so a null callback does nothing, and a
        // denied permission ends the request silently.
        callBack?.requestPermissions(arrayOf(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA),
                "在 设置-${AppInfo.getAppName()}-权限 中开启相机及读取权限",
                object : PermissionCallback {
                    override fun onPermissionResult(allow: Boolean) {
                        if (allow) {
                            selectImage(json,callBack)
                        }
                    }
                })

        // H5 gets its answer later through callResult, so nothing is returned here.
        return null
    }


    override fun clear() {
    }

    private fun selectImage(json:String?,callBack:JsActionCallback){
        Log.e("选择图片",json.toString())
        val type = object : TypeToken<JsNativeBean<JnGalleryBean>>() {}.type
        // The generic TypeToken keeps JnGalleryBean as the inner type, so data is not parsed as a
        // plain map.
        val bean: JsNativeBean<JnGalleryBean> = Gson().fromJson(json, type)
        if(bean.data == null){
            callBack.showToast("没有明确选择图片属性")
            return
        }
        // Cropping forces a single image. Without cropping, width and height are zeroed, so a
        // target size from H5 only applies to cropped images.
        if(bean.data?.isCut == true){
            bean.data?.count = 1
        }else{
            bean.data?.width = 0
            bean.data?.height = 0
        }

        callBack.pickImages(bean.data!!, object : UriListCallback {
            override fun onResult(uriList: List<Uri>, paths: List<String>) {
                //返回结果
                val resBean = JsNativeResBean<List<String>>()
                // The response starts from the request; its data is filled with URLs later in
                // uploadFiles.
                resBean.copyRequest(bean)
                compressImages(resBean, callBack, uriList, paths, bean.data?.sourceModules.orEmpty())
            }
        })
    }


    /**
     * 压缩选中的图片后上传
     */
    private fun compressImages(bean: JsNativeResBean<List<String>>, callBack: JsActionCallback, uris: List<Uri>, paths: List<String>, sourceModules: String) {
        // Compression does blocking file work, so it runs off the main thread, and both UI steps
        // are posted back with uiThread.
        doAsync {
            uiThread {
                callBack.setLoading(true)
            }

            //排除掉非法值
            val notEmptyPaths = arrayListOf<String>()
            // Empty paths are dropped, e.g. three picked items with one empty path give two files
            // to compress.
            paths.forEach {
                if (it.isNotEmpty()) {
                    notEmptyPaths.add(it)
                }
            }
            // ignoreBy(200) leaves files under 200 KB uncompressed, and get() blocks until every
            // file is processed.
            val files = try {
                Luban.with(CommonApplication.instance.context)
                        .load(notEmptyPaths)
                        .ignoreBy(200)
                        .get()
            } catch (e: Exception) {
                uiThread { callBack.setLoading(false) }
                return@doAsync
            }
            uiThread {
                uploadFiles(bean, files, sourceModules, callBack)
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun uploadFiles(bean: JsNativeResBean<List<String>>, files: List<File>, sourceModules: String, callBack: JsActionCallback) {
        CommonRepository().uploadImages2(files, sourceModules)
                .subscribe(object : BaseHttpObserver<ArrayList<String>>() {
                    override fun onStart(d: Disposable) {
                    }

                    override fun onSuccess(urls: ArrayList<String>?) {
                        // The uploaded URL list replaces the response data, so H5 receives URLs
                        // rather than local paths.
                        bean.data = urls
                        val res = Gson().toJson(bean)
                        Log.d("JsGalleryUrlAction","图库选择返回 H5 值：$res")
                        callBack.onSuccess(res)
                        callBack.setLoading(false)
                    }

                    // On failure only the message is logged and loading is cleared; no result is
                    // sent back to H5.
                    override fun onError(e: ApiException2) {
                        e.displayMsg?.let { Logger.logError(it) }
                        callBack.setLoading(false)
                    }
                })
    }
}
