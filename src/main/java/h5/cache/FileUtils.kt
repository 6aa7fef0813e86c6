/*
 * Provides stateless helpers for files: copying, creating, deleting, Base64 conversion of files
 * and bitmaps, and saving images. The save helpers write the bytes first and then register the
 * path with MediaStore so galleries can list it. Writing and copying go through createFile, which
 * makes missing parent directories and returns the target file.
 */
package h5.cache

import android.graphics.Bitmap
import android.content.ContentValues
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import com.taltevan.bridge.X5Initializer
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.channels.FileChannel

/**
 * 文件工具类
 */
object FileUtils {
    private const val TAG = "FileUtils"

    /**
     * Returns -1 for null or empty bytes, an empty path or a file the stream cannot open,
     * otherwise the byte count. A null from createFile or a failed write throws.
     */
    private fun writeBytes(bytes: ByteArray?, path: String): Long {
        if (bytes == null || bytes.isEmpty() || TextUtils.isEmpty(path)) {
            return -1
        }
        try {
            // createFile makes any missing parent directories and an empty file before the stream
            // opens.
            FileOutputStream(createFile(path)!!).use { fos ->
                fos.write(bytes)
                fos.flush()
            }
        } catch (e: FileNotFoundException) {
            e.message?.let { Log.e(TAG, it) }
            return -1
        }
        return bytes.size.toLong()
    }

    private fun insertMediaImage(path: String) {
        // The apply on a null-safe call skips registration when no application context is set.
        X5Initializer.getInstance().appContext?.apply {
            ContentValues(2).also { cv ->
                cv.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg")
                // The DATA column carries the absolute path, so the entry points at the file just
                // written.
                cv.put(MediaStore.Images.ImageColumns.DATA, path)
                contentResolver?.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv)
            }
        }
    }

    /**
     * Base64解码为字节数组
     */
    fun decodeBase64(base64Str: String): ByteArray {
        // DEFAULT accepts input containing line breaks.
        return Base64.decode(base64Str, Base64.DEFAULT)
    }

    /**
     * Bitmap转Base64
     *
     * @return String
     */
    fun encodeBase64(bitmap: Bitmap): String {
        var baos: ByteArrayOutputStream? = null
        try {
            baos = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
            baos.flush()
            baos.close()

            val bitmapBytes = baos.toByteArray()
            // NO_WRAP yields one line with no newlines, ready to embed in a data string.
            return Base64.encodeToString(bitmapBytes, Base64.NO_WRAP)
        } catch (e: IOException) {
            e.printStackTrace()
            return ""
        } finally {
            try {
                baos?.flush()
                baos?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
    }

    /**
     * 拷贝文件
     * @param   srcPath   源文件路径
     * @param   dstPath   目标文件路径
     * @return long  -1表示没有源文件，否则返回文件的字节数
     */
    fun copyFile(srcPath: String, dstPath: String): Long {
        if (TextUtils.isEmpty(srcPath) || TextUtils.isEmpty(dstPath)) {
            return -1
        }
        val fromFile = File(srcPath)
        if (!fromFile.exists()) {
            return -1
        }
        // Equal paths return early, because opening an output stream on the source would truncate
        // it before it is read.
        if (srcPath == dstPath) {
            return fromFile.length()
        }

        var ic: FileChannel? = null
        var oc: FileChannel? = null
        try {
            ic = FileInputStream(fromFile).channel

            val toFile = createFile(dstPath)!!
            oc = FileOutputStream(toFile).channel
            // For a 10000-byte source, reads fill 4096, 4096 and then 1808 bytes. flip limits each
            // write to the bytes just read, and clear readies the buffer for the next read.
            val buffer = ByteBuffer.allocateDirect(4096)
            while (ic!!.read(buffer) != -1) {
                buffer.flip()
                oc!!.write(buffer)
                buffer.clear()
            }
            // The result is the source length, not a count of the bytes written.
            return fromFile.length()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            return -1L
        } catch (e: IOException) {
            e.printStackTrace()
            return -1L
        } finally {
            try {
                // Both channels are closed here so each exit path releases them.
                ic?.close()
                oc?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 根据文件路径创建一个文件，如果路径不存在，直接创建
     * @param filePath  文件完整路径，绝对路径
     * @return 创建出的文件，可直接写内容
     */
    fun createFile(filePath: String): File? {
        if (TextUtils.isEmpty(filePath))
            return null

        val file = File(filePath)
        // Missing parent directories are created first so that createNewFile can succeed.
        if (!file.parentFile.exists()) {
            file.parentFile.mkdirs()
        }
        try {
            // createNewFile returns false for an existing file, yet that file is still returned,
            // and a later FileOutputStream truncates it.
            file.createNewFile()
            return file
        } catch (e: IOException) {
            // On failure any partial file is removed and null is returned.
            if (file.exists()) {
                file.delete()
            }
        }
        return null

    }

    /**
     * 删除文件
     * @param delFile   要删除的文件名
     * @param delSelf   是否也删除该文件
     */
    fun deleteFile(delFile: File, delSelf: Boolean = true) {
        if (delFile.isDirectory) {
            val list = delFile.listFiles()
            // Children are deleted with the default delSelf of true, so delSelf false empties a
            // directory but keeps it.
            for (f in list) {
                deleteFile(f)
            }
        } else {
            delFile.delete()
        }
        if (delSelf) {
            delFile.delete()
        }
    }

    /**
     * 根据文件获取base64
     * @param file  文件对模型
     */
    fun fileToBase64(file: File): String? {
        return try {
            // The whole file is read into memory. Any failure is logged and gives null.
            Base64.encodeToString(file.readBytes(), Base64.NO_WRAP)
        } catch (e: Exception) {
            e.message?.let { Log.e(TAG, it) }
            null
        }
    }


    /**
     * 根据文件路径获取base64
     */
    fun pathToBase64(path: String): String? {
        return try {
            Base64.encodeToString(File(path).readBytes(), Base64.NO_WRAP)
        } catch (e: Exception) {
            e.message?.let { Log.e(TAG, it) }
            null
        }
    }

    /**
     * base64保存图片
     * @param savePath  图片保存路径
     * @param base64Str  图片base64，
     */
    fun saveBase64Image(base64Str: String, savePath: String): Boolean {
        // savePath must end with a separator: "/a/b/" gives "/a/b/save_<millis>.jpg".
        val name = savePath + "save_${System.currentTimeMillis()}.jpg"
        val res = writeBytes(decodeBase64(base64Str), name)
        if (-1L != res) {
            insertMediaImage(name)
        }
        // Success depends only on the write result; the media entry is added only on success.
        return -1L != res
    }

    /**
     * Bitmap保存图片
     * @param savePath  保存路径
     */
    fun saveBitmap(bitmap: Bitmap, savePath: String): Boolean {
        val name = savePath + "save_${System.currentTimeMillis()}.jpg"
        return try {
            // No parent directory is created here, so a missing directory ends in the catch and
            // returns false.
            FileOutputStream(File(name)).use { fos ->
                // 保存图片，向fos中写入压缩后的图片
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos)
                fos.flush()
            }
            insertMediaImage(name)
            true
        } catch (e: Exception) {
            e.message?.let { Log.e(TAG, it) }
            false
        }
    }
}
