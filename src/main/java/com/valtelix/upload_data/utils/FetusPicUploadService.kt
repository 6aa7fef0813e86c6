/*
 * Uploads locally stored fetus images and a generated JSON file for each record to OSS in the
 * background, then reports the JSON URL to the server and removes the local data. onHandleIntent
 * loads every FetusInfoBean into fetusInfos. fetchOssConfig then fetches the upload settings
 * synchronously, setupUploader builds an OssUploader from them, and uploadFetusPics walks the
 * records. Each step starts the next, so uploadFetusPics relies on fetusInfos and uploader already
 * being set. Because IntentService runs onHandleIntent on a worker thread, the blocking network
 * calls stay off the main thread.
 */
package com.valtelix.upload_data.utils

import android.app.IntentService
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import app.report.ExamEventLogger
import app.report.PageName
import app.utils.FileNameUtil
import app.utils.FileUtil
import app.utils.LogUtil
import api.client.ResultCode
import api.client.RetrofitClient
import com.calnero.basemodule.BaseApp
import com.calnero.basemodule.db.entity.FetusInfoBean
import com.calnero.basemodule.module.BaseModule
import com.calnero.basemodule.module.FetusModule
import com.calnero.basemodule.networks.bean.OssUploadConfigBean
import com.calnero.basemodule.networks.bean.OssUploadConfigData
import com.calnero.basemodule.utils.AppUtils
import com.calnero.platform.net.PublicNetWorks
import com.calnero.platform.net.PublicRequestService
import com.calnero.platform.utlis.FetusImgDealUtil
import com.calnero.platform.utlis.NanoFileUtils
import com.calnero.platform.utlis.sputils.UserInfoSP
import com.valtelix.upload_data.upload.UploadConstant
import dao.FetusManagerSingleton
import java.io.File
import java.io.IOException

class FetusPicUploadService : IntentService("FetusPicUploadService") {
    var uploader: OssUploader? = null
    var fetusInfos: List<FetusInfoBean>? = null

    companion object Launcher {
        fun start(context: Context) {
            // The service starts unless the count is exactly 0. A null singleton or manager gives
            // null != 0L, which is true, so the service still starts.
            if (FetusManagerSingleton.getInstance()?.getOrCreateManager()?.count() != 0L) {
                LogUtil.e("FetusPicUploadService startService")
                val intent = Intent(context, FetusPicUploadService::class.java)
                context.startService(intent)
            }
        }
    }

    fun fetchOssConfig() {
        val scene = OssUploader.OssDirType.scan_source_img.name
        LogUtil.e("getOssConfig scene=$scene")
        //TODO 需要处理下异常
        var ossConfigSyc: BaseModule<*>? = null
        // An exception here is reported and leaves ossConfigSyc null, so no upload happens on this
        // run.
        try {
            ossConfigSyc = PublicNetWorks.getOssConfigSyc(scene)
        } catch (e: Exception) {
            ExamEventLogger.reportCatchEvent(
                PageName.BackGroundUploadService,
                "",
                e.message,
                FileNameUtil.getFileName()
            )
            ExamEventLogger.reportOssConfigFail("获取ossConfig失败了" + e.message, "")
        }
        if (ossConfigSyc == null) {
            return
        }
        val data = ossConfigSyc.data
        if (data == null) {
            ExamEventLogger.reportOssConfigFail(ossConfigSyc.msg, "")
            return
        }
        // The cast throws ClassCastException if data is any other type.
        val list = (data as OssUploadConfigData).list
        setupUploader(list)
    }

    fun setupUploader(list: List<OssUploadConfigBean>) {

        // Only the first config entry is used, and an empty list skips uploading entirely.
        if (list.isNotEmpty()) {
            uploader = OssUploader(list[0])
            // 上传至OSS
            uploadFetusPics()
        }
    }

    fun uploadFetusPics() {
        val dir: String = AppUtils.privatePath(BaseApp.instances)
        val doctorCode = UserInfoSP.getInstance().doctorCode
        for (fetusInfo in fetusInfos!!) {
            var pics = fetusInfo.pics
            if (pics == null) {
                pics = ArrayList()
            }
            val fetusDir =
                dir + FetusImgDealUtil.mFetusDir + File.separator + doctorCode + File.separator + fetusInfo.examId
            val dirFile = File(fetusDir)
            val allFiles = dirFile.listFiles()
            // With no files on disk and no stored URLs, the record is treated as done: its folder
            // and row are deleted. If URLs are stored, the code falls through to rebuild and
            // upload the JSON.
            if (allFiles == null || allFiles.isEmpty()) {
                LogUtil.e("FetusPicUploadService allFiles.isEmpty")
                if (fetusInfo.pics.isNullOrEmpty()) {
                    LogUtil.e("FetusPicUploadService fetusInfo.pics.isEmpty")
                    FileUtil.deleteFile(dirFile, true)
                    FetusManagerSingleton.getInstance()?.manager?.delete(fetusInfo)
                    continue
                }

            } else {
                LogUtil.e("FetusPicUploadService 遍历上传")

                for (file in allFiles) {
                    // JSON files are skipped here, because the JSON is uploaded separately below.
                    if (file.name.contains(".json")) continue
                    val fileUpload = uploader?.upload(file.absolutePath, false)!!
                    // Each URL is appended and saved before its file is deleted, so images already
                    // uploaded are not sent again. A status other than 1 ends the whole run, and
                    // the remaining records wait for the next start.
                    if (fileUpload.status == UploadConstant.OSS_UPLOAD_SUCCESS) {
                        pics = pics + fileUpload.url
                        fetusInfo.pics = pics
                        FetusManagerSingleton.getInstance()?.manager?.update(fetusInfo)
                        FileUtil.deleteFile(file, false)
                    } else {
                        return
                    }
                }
                LogUtil.e("FetusPicUploadService 图片上传完成")
            }
            // 生成nano文件
            val jsonFilePath =
                NanoFileUtils.getInstance().markFetusJsonFile(dirFile, fetusInfo)
            LogUtil.e("FetusPicUploadService jsonFilePath =$jsonFilePath")
            // 上传nano文件
            val ossJsonUrl = if (!TextUtils.isEmpty(jsonFilePath)) {
                val fileUpload = uploader?.upload(jsonFilePath, false)!!
                if (fileUpload.status == UploadConstant.OSS_UPLOAD_SUCCESS) {
                    fileUpload.url
                } else {
                    return
                }
            } else {
                ""
            }
            LogUtil.e("FetusPicUploadService ossJsonUrl =$ossJsonUrl")
            if (TextUtils.isEmpty(ossJsonUrl)) {
                return
            }
            // 通知后台，并删除本地文件
            val body = try {
                RetrofitClient.getInstance().getRetrofit()
                    .create(PublicRequestService::class.java)
                    .upLoadFetusJsonData(FetusModule(ossJsonUrl))
                    .execute().body()
            } catch (e: IOException) {
                LogUtil.e("FetusPicUploadService 上传json failed " + e.message)
                return
            }

            LogUtil.e("FetusPicUploadService 上传json code=" + body?.code)
            // The record and its folder are removed only on altSuccessCode. Otherwise both stay
            // and the loop goes on to the next record.
            if (body?.code == ResultCode.altSuccessCode) {
                FetusManagerSingleton.getInstance()?.manager?.delete(fetusInfo)
                FileUtil.deleteFile(dirFile, true)
            }
        }

    }

    override fun onHandleIntent(intent: Intent?) {
        // fetusInfos must be set before fetchOssConfig, because the upload loop reads it with !!.
        fetusInfos = FetusManagerSingleton.getInstance()?.manager?.loadAll()
        // 获取上传至oss的配置信息
        fetchOssConfig()
    }
}
