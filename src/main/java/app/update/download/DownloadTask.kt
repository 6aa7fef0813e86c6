/*
 * Downloads an APK from apkUrl on a worker thread into ApkPath, naming the file by an MD5 hash of
 * the URL and reusing an existing file when one is found. Every outcome reaches callback on the
 * main thread through postProgress. It sends percentages below 100 while streaming, 100 on
 * success, -2 on a size or checksum mismatch and -3 when an exception is thrown. Bytes go to a
 * ".tmp" file that is renamed only after the byte count checks out, and then the file is checked
 * against md5 when one is given.
 */
package app.update.download

import android.os.Handler
import android.os.Looper
import app.update.callback.ProgressCallback
import hash.ApkPath
import hash.HashUtil
import hash.Logger
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * 下载线程
 */
class DownloadTask(private val apkUrl: String?, private val md5: String?, private val isForce: Int?, private val callback: ProgressCallback) : Runnable {

    /**
     * A new main-looper Handler is built for each report, so callback always runs on the UI thread
     * rather than on the download thread.
     */
    private fun postProgress(progress: Int, fileName: String) {
        Handler(Looper.getMainLooper()).post { callback.onProgress(progress, fileName) }
    }

    private fun downloadFile(apkDir: File, fileName: String, apkFile: File) {
        var fos: FileOutputStream? = null
        var inputStream: InputStream? = null
        try {
            val url = URL(apkUrl)
            val conn = url.openConnection() as HttpURLConnection

            conn.requestMethod = "GET"
            conn.doOutput = false
            conn.connectTimeout = 3000
            conn.readTimeout = 60000
            conn.setRequestProperty("Connection", "Keep-Alive")
            conn.setRequestProperty("Charset", "UTF-8")
            // Asking for identity encoding keeps the body uncompressed, so contentLength can be
            // compared with the bytes read; it is -1 when the server sends no length.
            conn.setRequestProperty("Accept-Encoding", "identity")

            conn.connect()

            val length = conn.contentLength

            inputStream = conn.inputStream
            // Writing under a temporary name keeps a partial download from being taken for a
            // finished apkFile on the next run.
            val temp = File(apkDir, "$fileName.tmp")
            fos = FileOutputStream(temp)

            var byteSum: Long = 0//到目前为止读到的文件大小
            val buffer = ByteArray(1024 * 10)
            // 两个流在校验前都已关闭
            inputStream.use { input ->
                fos.use { output ->
                    var byteRead = input.read(buffer)
                    while (byteRead != -1) {
                        byteSum += byteRead.toLong()
                        Logger.error("byteread = $byteRead  **  bytesum = $byteSum")

                        output.write(buffer, 0, byteRead)

                        // For example, 5,120,000 of 10,240,000 bytes gives 50.
                        val progress = (byteSum.toFloat() / length.toFloat() * 100).toInt()

                        // Reports are skipped when the length is unknown, and 100 is held back so
                        // that it is only sent after verification.
                        if (length > 0 && progress != 100) {
                            postProgress(progress, fileName)
                        }

                        byteRead = input.read(buffer)
                    }
                }
            }

            // The download is accepted when the total matches the declared length, or when no
            // length was declared, but never when the body was empty.
            if ((length <= 0 || byteSum == length.toLong()) && byteSum != 0L) {
                temp.renameTo(apkFile)
                Logger.debug("下载完成")
                if (md5.isNullOrEmpty()) {
                    postProgress(100, fileName)
                } else {
                    if (apkFile.exists()) {
                        if (HashUtil.md5OfFile(apkFile).equals(md5)) {
                            postProgress(100, fileName)
                        } else {
                            // Deleting a file that fails the checksum makes the next run download
                            // it again.
                            apkFile.delete()
                            postProgress(-2, fileName)
                        }

                    } else {
                        postProgress(-2, fileName)
                    }
                }

            } else {

                Logger.error("下载文件大小错误")

                postProgress(-2, fileName)
            }
        } catch (e: Exception) {
            // Any failure, from a bad URL to a network or I/O error, is reported as -3.
            Logger.error("下载文件异常," + e.message)
            postProgress(-3, fileName)
        } finally {
            // This covers exceptions thrown before the use blocks were reached, when the streams
            // would still be open.
            try {
                fos?.close()
            } catch (e: IOException) {
                Logger.error(e.message!!)
            }

            try {
                inputStream?.close()
            } catch (e: IOException) {
                Logger.error(e.message!!)
            }

        }
    }

    override fun run() {
        val apkDir = File(ApkPath!!)
        if (!apkDir.exists()) {
            apkDir.mkdirs()
        }

        // Hashing the URL maps the same URL to the same file, so a file from an earlier download
        // is found by the exists check below.
        val fileName = HashUtil.md5Hex(apkUrl)
        val apkFile = File(apkDir, fileName)

        //文件存在，直接返回结果
        if (apkFile.exists()) {

            // An existing file is reused without any network access; it is accepted as it is when
            // no md5 is given.
            if (md5.isNullOrEmpty()) {
                postProgress(100, fileName)
            } else {
                if (HashUtil.md5OfFile(apkFile).equals(md5)) {
                    postProgress(100, fileName)
                } else {
                    apkFile.delete()
                    postProgress(-2, fileName)
                }
            }

            return
        }
        //开始下载
        downloadFile(apkDir, fileName, apkFile)

    }
}
