/*
 * Serves selected H5 scripts, stylesheets and icons from app storage under filesDir/h5_res,
 * fetching each once over the network. interceptResource filters by URL prefix and file-name
 * suffix, then hands off to a per-type loader. Each loader keeps the target path inside its folder
 * and downloads when the file is absent; otherwise it wraps the stored file in a
 * WebResourceResponse. A request that triggers a download yields null, and later requests for the
 * same name read the file. The block helpers at the end encode strings as a 4-byte little-endian
 * size followed by UTF-8 bytes.
 */
package h5.cache

import android.util.Log
import com.taltevan.bridge.BridgeConfig
import com.taltevan.bridge.X5Initializer
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.io.UnsupportedEncodingException
import java.net.URL
import java.nio.charset.Charset

object H5ResourceCache {

    //清除缓存
    fun clearCache() {
        // getCachePath creates the h5_res folder when it is missing and returns null when there is
        // no app context, in which case nothing is deleted.
        val localCachePath = getCachePath()
        if (localCachePath != null) {
            // The whole h5_res root is handed to FileUtils, and its handling of the false flag
            // decides what is removed.
            FileUtils.deleteFile(File(localCachePath), false)
        }
    }

    /**
     * 本地缓存路径
     */
    private fun getCachePath(): String? {
        val context = X5Initializer.getInstance().appContext
        val filesDir = context?.filesDir ?: return null
        val cachePath = filesDir.toString() + "/h5_res/"
        if (!File(cachePath).exists()) {
            File(cachePath).mkdirs()
        }
        return cachePath
    }

    /**
     * 获取网页请求资源
     *
     * @param url
     * @param name  资源文件名
     */
    fun interceptResource(url: String, name: String): WebResourceResponse? {
        var result: WebResourceResponse? = null
        var needIntercept = false

        // Only URLs beginning with the first or second entry of DOWNLOAD_H5_CACHE_IP_FILTER are
        // cached; any other URL returns null.
        if (url.startsWith(BridgeConfig.DOWNLOAD_H5_CACHE_IP_FILTER[0])) {
            needIntercept = true
        }
        if (!needIntercept && url.startsWith(BridgeConfig.DOWNLOAD_H5_CACHE_IP_FILTER[1])) {
            needIntercept = true
        }

        if (needIntercept) {
            //获取本地缓存路径，用于保存下载资源
            val localCachePath = getCachePath()
            if (localCachePath != null) {
                // The folder is chosen from the suffix of name, not of url, and the check is
                // case-sensitive, so names like app.JS or logo.png fall through to null.
                // localCachePath already ends in a slash, so the path holds a double slash, which
                // the canonical form in isInsideDir collapses.
                if(name.endsWith(".js")){
                    result = loadScript(url,name,localCachePath + "/js/")
                } else if(name.endsWith(".css")){
                    result = loadCss(url,name,localCachePath + "/css/")
                } else if(name.endsWith(".ico")){
                    result = loadImage(url,name,localCachePath + "/img/")
                }
            }
        }
        return result
    }

    /**
     * Copies the body in 1 KB chunks until read returns a non-positive count. Exceptions are
     * logged and swallowed, so callers see a failure only through the file's state on a later
     * request.
     */
    private fun downloadWebResource(webUrl: String, absFileName: String, contentType : String) {
        try {
            val url = URL(webUrl)

            // 打开资源链接
            val urlConnection = url.openConnection()
            val inputStream: InputStream = urlConnection.getInputStream()
            inputStream.use {
                // 将资源写入本地文件
                FileOutputStream(absFileName).use { outData ->
                    val data = ByteArray(1024)
                    var nReadSize: Int = 0
                    while ((inputStream.read(data).also({ nReadSize = it })) > 0) {
                        outData.write(data, 0, nReadSize)
                    }
                }
            }
        } catch (e: Exception) {
            File(absFileName).delete()
            Log.e("H5ResDownLoadUtils", "saveWebResource:" +  e.localizedMessage)
        }
    }

    /**
     * 加载图片
     *
     * @param url
     * @param fileName        文件名
     * @param pathDir       保存路径
     * @return 本地图片
     */
    private fun loadImage(url: String, fileName:String, pathDir:String): WebResourceResponse? {
        // The stored file is named only by fileName, so two URLs with the same name share one copy. On
        // a miss the download runs on the calling thread and null is returned. For example, the
        // first request for favicon.ico saves img/favicon.ico and yields null, and the second
        // returns a response that reads that file.
        var result: WebResourceResponse? = null
        val localPath = pathDir + fileName
        val outFile = File(localPath)
        // Names that resolve outside pathDir, such as ../x.ico, are rejected before any file is
        // created or read.
        if (!isInsideDir(pathDir, outFile)) {
            return null
        }
        var shouldDownLoad = false

        //无图片资源时下载
        if (!outFile.exists()) {
            //创建下载文件夹
            if (!File(pathDir).exists()) {
                File(pathDir).mkdirs()
            }
            shouldDownLoad = true
        }

        if (shouldDownLoad) {
            downloadWebResource(url, localPath, "image/png")
        } else {
            // Icons are always declared as image/png.
            result = openLocalResponse(url, outFile, "image/png")
        }

        return result
    }

    /**
     * 加载css
     *
     * @param url 资源链接
     * @param fileName        文件名
     * @param pathDir       保存路径
     * @return 本地css
     */
    private fun loadCss(url: String, fileName: String, pathDir: String): WebResourceResponse? {
        // Follows the same miss and hit flow as loadImage, with the css folder and the type
        // text/css.
        var result: WebResourceResponse? = null
        val localPath = pathDir + fileName
        val outFile = File(localPath)
        if (!isInsideDir(pathDir, outFile)) {
            return null
        }
        var shouldDownLoad = false

        //无本地资源时下载
        if (!outFile.exists()) {
            //创建下载文件夹
            if (!File(pathDir).exists()) {
                File(pathDir).mkdirs()
            }
            shouldDownLoad = true
        }

        if (shouldDownLoad) {
            downloadWebResource(url, localPath, "text/css")
        } else {
            result = openLocalResponse(url, outFile, "text/css")
        }

        return result
    }

    /**
     * 加载js
     *
     * @param url 资源链接
     * @param fileName        文件名
     * @param pathDir       保存路径
     * @return 本地js
     */
    private fun loadScript(url: String, fileName: String, pathDir: String): WebResourceResponse? {
        // Follows the same flow for .js names, declared as application/x-javascript.
        var result: WebResourceResponse? = null
        val localPath = pathDir + fileName
        val outFile = File(localPath)
        if (!isInsideDir(pathDir, outFile)) {
            return null
        }
        var shouldDownLoad = false

        //无本地资源时下载
        if (!outFile.exists()) {
            //创建下载文件夹
            if (!File(pathDir).exists()) {
                File(pathDir).mkdirs()
            }
            shouldDownLoad = true
        }

        if (shouldDownLoad) {
            downloadWebResource(url, localPath, "application/x-javascript")
        } else {
            result = openLocalResponse(url, outFile, "application/x-javascript")
        }

        return result
    }

    /**
     * 从本地读取资源文件
     *
     * @param url
     * @param inputFile
     * @param contentType
     * @return
     */
    private fun openLocalResponse(
        url: String,
        inputFile: File,
        contentType : String
    ): WebResourceResponse? {
        // The opened stream is handed to the response and is not closed here. If opening fails,
        // for example because the file vanished after the exists check, the error is logged and
        // null is returned.
        var inData: FileInputStream? = null
        var result: WebResourceResponse? = null
        try {
            inData = FileInputStream(inputFile)
            result = WebResourceResponse(contentType, "utf-8", inData)
        } catch (e: Exception) {
            Log.e("H5ResDownLoadUtils", "getWebResource:" +  e.localizedMessage)
        }
        return result
    }

    ///////// utils //////////////

    /**
     * 判断文件是否位于指定目录内
     */
    private fun isInsideDir(dir: String, file: File): Boolean {
        // Canonical paths resolve .. segments, repeated slashes and symlinks before the
        // comparison. The appended separator keeps a sibling such as h5_res/jsx/a.js from passing
        // as inside h5_res/js. An IOException counts as outside.
        return try {
            val base = File(dir).canonicalPath + File.separator
            file.canonicalPath.startsWith(base)
        } catch (e: IOException) {
            false
        }
    }

    /**
     * 整数转字节 如果要转成byte类型的话，直接强转即可。即（byte）result;
     *
     * @param byteLength 初始化的byte数组长度，最多填充前4位
     * @param length     要转换的整数
     * @return 字节数组
     */
    private fun intToBytes(length: Int, byteLength: Int): ByteArray {
        // Fills at most 4 bytes, least significant first. For example, 300 = 0x012C gives [0x2C,
        // 0x01, 0x00, 0x00], and any extra slots stay zero.
        val ret = ByteArray(byteLength)
        for (i in 0 until minOf(4, byteLength)) {
            ret[i] = (length shr (i * 8) and 0xff).toByte()
        }
        return ret
    }

    /**
     * 字节数组转化为整数 如果是单独的一个byte类型，直接强转即可
     *
     * @param b 字节数组
     * @return 整数结果
     */
    private fun bytesToInt(b: ByteArray): Int {
        // Reverses intToBytes: each byte is masked to 0..255 and shifted 8 bits per index, so
        // [0x2C, 0x01, 0, 0] gives 44 + 256 = 300.
        var i = 0
        var index = 0
        while (index < b.size) {
            i += (b[index].toInt() and 0xff) shl index * 8
            index++
        }
        return i
    }

    /**
     * 字符串转byte并写入
     *
     * @param s 要写入的字符串
     */
    private fun writeBlock(out: OutputStream, s: String) {
        try {
            // The size prefix counts UTF-8 bytes, not characters.
            val bytes = s.toByteArray(Charset.forName("utf-8"))
            val size = bytes.size
            val sizeByte = intToBytes(size, 4)
            out.write(sizeByte)
            out.write(bytes)
        } catch (e: UnsupportedEncodingException) {
            Log.e("H5ResDownLoadUtils", "writeBlock1:" +  e.localizedMessage)
        } catch (e: IOException) {
            Log.e("H5ResDownLoadUtils", "writeBlock2:" + e.localizedMessage)
        }
    }

    /**
     * byte转字符串
     *
     * @return 写入时的原字符串
     */
    private fun readBlock(inputStream: InputStream): String? {
        try {
            // Reads the 4-byte size prefix written by writeBlock, then keeps reading until that
            // many bytes are gathered or the stream ends.
            val b = ByteArray(4)
            inputStream.read(b)
            var i = bytesToInt(b)
            val arrayOutputStream = ByteArrayOutputStream()
            val buffer = ByteArray(i)
            var length: Int
            do {
                // A size of 0 gives an empty buffer, so read returns 0 and an empty string comes
                // back. An early end of stream returns whatever bytes were gathered.
                if ((inputStream.read(buffer).also { length = it }) <= 0) {
                    break
                }
                i -= length
                arrayOutputStream.write(buffer, 0, length)
            } while (i > 0)
            val bytes = arrayOutputStream.toByteArray()
            arrayOutputStream.close()
            return String(bytes, Charsets.UTF_8)
        } catch (e: UnsupportedEncodingException) {
            Log.e("H5ResDownLoadUtils", "readBlock1:" +  e.localizedMessage)
        } catch (e: IOException) {
            Log.e("H5ResDownLoadUtils", "readBlock2:" +  e.localizedMessage)
        }
        return null
    }
}
