/*
 * Queues file downloads with the system DownloadManager and keeps each request in an in-memory
 * list so repeat requests can be answered from it. enqueueDownload checks its input, gets the
 * DownloadManager from the application context on first use, builds the target file in the
 * download directory, enqueues the request and registers a DownloadReceiver bound to the returned
 * id. When the completion broadcast arrives, the receiver queries that id, marks the matching
 * entry finished on success or drops it on failure, and unregisters itself on success, failure or
 * a missing row. The singleton holds
 * both the list and the manager, so the receiver relies on enqueueDownload having set the manager.
 */
package com.taltevan.common.utils

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import com.taltevan.common.AppConfig
import com.taltevan.common.CommonApplication
import com.taltevan.common.entity.SysDownloadBean
import app.date.ToastUtils3 as ToastHelper
import java.io.File

class SysDownloadUtils {
    /**
     * Entries are added once per enqueued request and removed by clearDownloadList or when their
     * download fails; after clearing, a finished download is recognised only through isFileDownloaded.
     */
    private val downloadList = mutableListOf<SysDownloadBean>()
    private var downloadManager: DownloadManager? = null

    fun clearDownloadList() {
        downloadList.clear()
    }

    companion object {
        /**
         * One shared instance, created on first access under a lock.
         */
        val instance: SysDownloadUtils by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { SysDownloadUtils() }
    }

    private fun isFileDownloaded(file: File): Boolean {
        val query = DownloadManager.Query()
        query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL)
        val cursor = downloadManager?.query(query)
        while (cursor != null && cursor.moveToNext()) {
            val fileUri =
                cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))
            if (fileUri == Uri.fromFile(file).toString()) {
                cursor.close()
                return true
            }
        }
        cursor?.close()
        return false
    }

    fun enqueueDownload(videoName: String, videoUrl: String) {
        if (videoName.isBlank() || videoUrl.isBlank()) {
            ToastHelper.show("下载参数错误")
            return
        }
        for (download in downloadList) {
            if (download.url == videoUrl) {
                if (download.finished) {
                    ToastHelper.show("已下载完成")
                    return
                }
                ToastHelper.show("已加入下载队列")
                return
            }
        }
        if (downloadManager == null) {
            downloadManager =
                (CommonApplication.instance.context?.getSystemService(Context.DOWNLOAD_SERVICE)
                    ?: run {
                        ToastHelper.show("下载器初始化错误，请重试")
                        return
                    }) as DownloadManager
        }
        // The name is the given name plus the last URL path segment, e.g. name "clip" and URL
        // ".../v/a.mp4" give "clip_a.mp4"; a URL ending in "/" gives "clip_".
        val split = videoUrl.split("/")
        val fileName = videoName + "_" + split[split.size - 1]
        val file = File(AppConfig.downloadDir, fileName)

        // Both checks are needed: an existing file alone could be partial or unrelated, so the
        // system must also record it as a successful download.
        if (file.exists() && isFileDownloaded(file)) {
            ToastHelper.show("已下载完成")
            return
        }

        val download = SysDownloadBean().apply {
            this.name = videoName
            this.url = videoUrl
            this.downloadPath = file.absolutePath
        }

        val request = DownloadManager.Request(Uri.parse(videoUrl)).apply {
            setAllowedOverRoaming(true) // 设置允许漫游状态下下载
            allowScanningByMediaScanner()
            setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE) // 设置通知栏显示
            setTitle(videoName) // 设置通知标题
            setDescription("下载中...") // 设置通知描述
            setVisibleInDownloadsUi(true) // 让该文件在系统自带的文件管理器可见
            setDestinationUri(Uri.fromFile(file))
        }

        // This id links the bean, the receiver and the later status query.
        val downloadId = downloadManager!!.enqueue(request)
        download.downloadId = downloadId

        downloadList.add(download)

        ToastHelper.show("已加入下载队列（下载进度通知栏可见）")
        // Each download gets its own receiver, and each receiver filters by its own id because the
        // completion broadcast is sent for every download.
        CommonApplication.instance.context?.registerReceiver(
            DownloadReceiver(downloadId), IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        )
    }

    inner class DownloadReceiver(private val downloadId: Long) : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val query = DownloadManager.Query().apply {
                setFilterById(downloadId)
            }
            val cursor = downloadManager?.query(query)
            if (cursor == null) return
            // If several entries share the id, the last one wins; when the list was cleared this
            // stays null and the toast shows no name.
            var download: SysDownloadBean? = null
            for (sysDownloadBean in downloadList) {
                if (sysDownloadBean.downloadId == downloadId) {
                    download = sysDownloadBean
                }
            }
            // Any status other than failed or successful leaves the receiver registered, so it
            // waits for a later broadcast.
            if (cursor.moveToFirst()) {
                val status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                when (status) {
                    DownloadManager.STATUS_FAILED -> {
                        ToastHelper.show("${download?.name ?: ""}下载失败")
                        download?.let { downloadList.remove(it) }
                        CommonApplication.instance.context?.unregisterReceiver(this)
                    }

                    DownloadManager.STATUS_SUCCESSFUL -> {
                        ToastHelper.show("${download?.name ?: ""}下载完成，请到图库中查看")
                        download?.finished = true
                        CommonApplication.instance.context?.unregisterReceiver(this)
                    }
                }
            } else {
                CommonApplication.instance.context?.unregisterReceiver(this)
            }
            cursor.close()
        }
    }
}
