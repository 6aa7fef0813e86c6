/*
 * Submits a follow-up visit record, first turning any attached images into remote URLs.
 * saveVisitRecord shows loading, then either submits straight away or hands off to
 * compressImagesAsync. That method splits remote URLs from local paths and compresses the local
 * files off the main thread. uploadFilesAndSubmit then uploads them on the UI thread and merges
 * the returned URLs before submitRecord sends the form. Both API fields exist only between
 * onAttach and onDetach, and every use goes through a safe call, so calls made outside that window
 * do nothing. Results reach the view through onSaveFinished, or through onUploadFinished(false)
 * when the compression or upload fails.
 */
package com.taltevan.working.mvp.presenter

import api.check.CommonDataSource
import api.check.CommonRepository
import app.product.LabelRepository
import app.product.PatientRemoteSource
import basemodule.BasePresenter2
import com.taltevan.base.net.ApiException2
import com.taltevan.working.WorkingTableApplication
import http.rx.BaseHttpObserver
import io.reactivex.rxjava3.disposables.Disposable
import mvp.contract.VisitRecordContract
import java.io.File
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import top.zibin.luban.Luban

/**
 * 回访记录提交 Presenter。
 */
class VisitRecordPresenter(iView: VisitRecordContract.View) :
    BasePresenter2<VisitRecordContract.View>(iView), VisitRecordContract.Presenter {

    /**
     * Created in onAttach and cleared in onDetach, so it is null whenever the presenter is
     * detached.
     */
    private var visitApi: LabelRepository? = null
    private var fileApi: CommonDataSource? = null

    override fun onAttach() {
        visitApi = PatientRemoteSource()
        fileApi = CommonRepository()
    }

    override fun onDetach() {
        visitApi = null
        fileApi = null
    }

    override fun saveVisitRecord(
        id: String?, pid: String, treatDate: String, revisitDate: String,
        diagnosis: String, chief: String, imgList: List<String>
    ) {
        getView()?.showLoading()

        // With no images, the record is submitted with a null image list rather than an empty one,
        // and compression and upload are skipped.
        if (imgList.isEmpty()) {
            submitRecord(id, pid, treatDate, revisitDate, diagnosis, chief, null)
            return
        }

        compressImagesAsync(id, pid, treatDate, revisitDate, diagnosis, chief, imgList)
    }

    /**
     * 在后台线程异步压缩图片，完成后回到 UI 线程进行上传。
     */
    private fun compressImagesAsync(
        id: String?, pid: String, treatDate: String, revisitDate: String,
        diagnosis: String, chief: String, imgList: List<String>
    ) {
        // Luban's get() compresses synchronously, so the whole split-and-compress step runs on a
        // background thread.
        doAsync {
            // 网络地址直接保留，本地图片用 Luban 同步压缩
            val httpUrls = mutableListOf<String>()
            val localPaths = mutableListOf<String>()
            imgList.forEach {
                if (it.isNullOrBlank()) return@forEach
                if (it.startsWith("http")) {
                    httpUrls.add(it)
                } else {
                    localPaths.add(it)
                }
            }

            // Luban passes files below 200 KB through without compressing them.
            val files = try {
                Luban.with(WorkingTableApplication.instance.context)
                    .load(localPaths)
                    .ignoreBy(200)
                    .get()
            } catch (e: Exception) {
                uiThread { getView()?.onUploadFinished(false) }
                return@doAsync
            }

            uiThread {
                uploadFilesAndSubmit(id, pid, treatDate, revisitDate, diagnosis, chief, httpUrls, files)
            }
        }
    }

    /**
     * 上传压缩后的文件，成功后提交表单。
     */
    private fun uploadFilesAndSubmit(
        id: String?, pid: String, treatDate: String, revisitDate: String,
        diagnosis: String, chief: String, imgList: MutableList<String>, files: List<File>
    ) {
        // When no compressed file is returned, only the kept remote URLs are submitted.
        if (files.isEmpty()) {
            submitRecord(id, pid, treatDate, revisitDate, diagnosis, chief, imgList)
            return
        }

        fileApi?.uploadImages2(files, "12")
            ?.compose(getView()?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<ArrayList<String>>() {
                override fun onSuccess(t: ArrayList<String>?) {
                    if (t != null) {
                        // Uploaded URLs are appended after the kept remote ones, so the submitted
                        // list holds the original remote images first, then the newly uploaded
                        // ones in the order the server returns them.
                        imgList.addAll(t)
                    }
                    submitRecord(id, pid, treatDate, revisitDate, diagnosis, chief, imgList)
                }

                override fun onError(e: ApiException2) {
                    getView()?.onUploadFinished(false)
                }

                override fun onStart(d: Disposable) {
                    // Registers the upload subscription with the base presenter as soon as it
                    // starts.
                    addDisposable(d)
                }
            })
    }

    /**
     * 调用提交 API 并通知 View 保存结果。
     */
    private fun submitRecord(
        id: String?, pid: String, treatDate: String, revisitDate: String,
        diagnosis: String, chief: String, imgList: List<String>?
    ) {
        visitApi?.addMedicalRecord2(
            id, pid, treatDate, revisitDate, diagnosis, chief, imgList
        )?.compose(getView()?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<Any>() {
                override fun onSuccess(t: Any?) {
                    getView()?.onSaveFinished(true)
                }

                override fun onError(e: ApiException2) {
                    getView()?.onSaveFinished(false)
                }

                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }
            })
    }
}
