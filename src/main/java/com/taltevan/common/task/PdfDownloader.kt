/*
 * Fetches a PDF over HTTP into a directory, naming it by the MD5 of its URL so a later request for
 * the same URL finds the cached file. start checks that file first and spawns a background thread
 * only when it is missing. The thread streams into a .tmp file, checks the byte count and the
 * optional MD5, then renames it. Every result goes through postCallback, which hops to the main
 * looper and goes quiet once deactivate clears the shared active flag.
 */
package com.taltevan.common.task

import android.os.Handler
import android.os.Looper
import com.taltevan.common.utils.Md5Utils
import app.date.LogUtils2
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread

/**
 * Downloads a PDF into [filePath]. [callback] gets the progress, 100 when done,
 * -2 on a size or MD5 mismatch and -3 when the download fails.
 */
class PdfDownloader(private val reportId: Int,
                    private val pdfUrl: String?,
                    private val md5: String?,
                    private val filePath: String,
                    val callback: (Int, String) -> Unit) {
    /**
     * Checked before each post and again when a posted result runs, so after deactivate no result
     * is delivered.
     */
    private var active = true

    fun deactivate() {
        active = false
    }

    private fun postCallback(progress: Int, path: String?) {
        if (!active) {
            return
        }
        Handler(Looper.getMainLooper()).post {
            // A result is delivered only for a non-null path; every caller here passes
            // pdfFile.absolutePath.
            path?.let {
                if (!active) return@let
                callback.invoke(progress, path)
            }
        }
    }

    fun start() {

        active = true
        val dir = File(filePath)
        if (!dir.exists()) dir.mkdirs()

        // The cache name depends only on the URL, so two URLs with identical content are stored
        // twice.
        val md5FileName = Md5Utils.stringMd5(pdfUrl.toString())
        val pdfFile = File(dir, "$md5FileName.pdf")

        if (pdfFile.exists()) {
            // With no expected hash, an existing file is accepted as complete.
            if (!md5.isNullOrEmpty()) {
                if (Md5Utils.fileMd5(pdfFile) == md5) {
                    postCallback(100, pdfFile.absolutePath)
                } else {
                    // A cached file that fails the hash is deleted and reported, and it is not
                    // downloaded again within this call.
                    pdfFile.delete()
                    postCallback(-2, pdfFile.absolutePath)
                }
            }else{
                postCallback(100, pdfFile.absolutePath)
            }
            return
        }
        downloadFile(dir, md5FileName, pdfFile)
    }

    private fun downloadFile(savePath: File, md5FileName: String, pdfFile: File) {
        thread {
            try {
                val url = URL(pdfUrl)
                val conn = url.openConnection() as HttpURLConnection
                conn.requestMethod = "GET"
                conn.doOutput = false
                conn.connectTimeout = 3 * 1000
                conn.readTimeout = 60 * 1000
                conn.setRequestProperty("Connection", "Keep-Alive")
                conn.setRequestProperty("Charset", "UTF-8")
                conn.setRequestProperty("Accept-Encoding", "identity")
                conn.connect()

                val length = conn.contentLength
                val input = conn.inputStream
                // Writing under a temporary name keeps a partial download from being taken as a
                // cached PDF by a later start.
                val tmp = File(savePath, "$md5FileName.tmp")
                var byteSum: Long = 0
                input.use {
                    FileOutputStream(tmp).use {
                        val buffer = ByteArray(1024 * 10)
                        var byteRead: Int

                        while (true) {
                            byteRead = input.read(buffer)
                            if (byteRead == -1) break

                            byteSum += byteRead.toLong()
                            LogUtils2.log("byteread = $byteRead  **  bytesum = $byteSum")
                            it.write(buffer, 0, byteRead)

                            // For example, 5120 of 10240 bytes gives 50. A value of 100 is held
                            // back so completion is reported only after the checks below.
                            val progress = (byteSum / length.toFloat() * 100).toInt()
                            if (length > 0 && progress != 100){
                                postCallback(progress, pdfFile.absolutePath)
                            }
                        }
                    }
                }

                // A short or empty body is reported as a mismatch, and the .tmp file is left in
                // place.
                if ((length >= 0 && byteSum != length.toLong()) || byteSum == 0L) {
                    LogUtils2.log("下载文件大小错误")
                    postCallback(-2, pdfFile.absolutePath)
                    return@thread
                }
                tmp.renameTo(pdfFile)

                if (!md5.isNullOrEmpty()) {
                    if (pdfFile.exists() && Md5Utils.fileMd5(pdfFile) == md5) {
                        postCallback(100, pdfFile.absolutePath)
                    } else {
                        pdfFile.delete()
                        postCallback(-2, pdfFile.absolutePath)
                    }
                }else{
                    postCallback(100, pdfFile.absolutePath)
                }

            } catch (e: Exception) {
                LogUtils2.log("下载文件异常,${e.message}")
                // Any exception, such as a malformed URL or a network failure, ends here.
                postCallback(-3, pdfFile.absolutePath)
            }
        }
    }
}
