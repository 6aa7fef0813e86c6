/*
 * Moves media between Base64 strings, bitmaps and files, and registers saved images with the
 * device media store. Writers such as saveBytes and copyFile go through createFile, which makes
 * missing parent directories before creating the target. Saved images are then inserted into
 * MediaStore through addToGallery, or announced to the media scanner through scanMedia. Both of
 * these take their Context from BaseModuleImpl and do nothing when it has none. Failures mostly
 * show in the return value: -1 for byte counts, false for saves, and null or an empty string for
 * conversions.
 */
package app.date

import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Base64
import com.taltevan.base.BaseModuleImpl
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.channels.FileChannel

object MediaUtils {

    /**
     * Writes the whole array to outFilePath, created through createFile, and returns the array
     * length, or -1 when the bytes are null or empty, the path is empty or the write fails.
     */
    private fun saveBytes(bytes: ByteArray?, outFilePath: String): Long {
        if (bytes == null || bytes.isEmpty() || TextUtils.isEmpty(outFilePath)) {
            return -1
        }

        try {
            val fos = FileOutputStream(createFile(outFilePath)!!)
            fos.use {
                fos.write(bytes)
                fos.flush()
            }
        } catch (e: IOException) {
            e.message?.let {
                Logger.error(it)
            }
            return -1
        }

        return bytes.size.toLong()
    }

    /**
     * Inserts a row for a file that is already written into the external images table, typed as
     * JPEG, with the file path in the DATA column; returns without doing anything when no Context
     * is available.
     */
    private fun addToGallery(imgPath: String) {
        val context = BaseModuleImpl.getInstance().context ?: return

        val values = ContentValues(2)
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        values.put(MediaStore.Images.Media.DATA, imgPath)
        context.contentResolver?.insert(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            values
        )
    }

    /**
     * Decodes the Base64 text to bytes and lets BitmapFactory build a bitmap from them; the result
     * is null when the bytes are not a decodable image.
     */
    fun decodeBitmap(base64Data: String?): Bitmap? {
        val bytes: ByteArray = Base64.decode(base64Data, Base64.DEFAULT)
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }

    fun decodeBase64(base64Str: String): ByteArray {
        return Base64.decode(base64Str, Base64.DEFAULT)
    }

    /**
     * Encodes the bitmap as JPEG at quality 100, then as Base64 with NO_WRAP so the string has no
     * line breaks; an IOException leaves the empty initial result.
     */
    fun bitmapToBase64(bitmap: Bitmap): String {
        var result: String = ""
        var baos: ByteArrayOutputStream? = null
        try {
            baos = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
            baos.flush()
            baos.close()
            // toByteArray still works after close, because closing a ByteArrayOutputStream has no
            // effect on its contents.
            val bitmapBytes = baos.toByteArray()
            result = Base64.encodeToString(bitmapBytes, Base64.NO_WRAP)
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                if (baos != null) {
                    baos.flush()
                    baos.close()
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return result
    }

    /**
     * 复制文件
     *
     * @param srcPath 源文件路径
     * @param dstPath 目标路径
     */
    fun copyFile(srcPath: String, dstPath: String): Long {
        // Returns the source length as the count of bytes copied, or -1 for an empty path, a
        // missing source or an I/O error.
        if (TextUtils.isEmpty(srcPath) || TextUtils.isEmpty(dstPath)) {
            return -1
        }

        val srcFile = File(srcPath)
        if (!srcFile.exists()) {
            return -1
        }

        // Equal paths skip the copy, because opening the destination with FileOutputStream would
        // truncate the source before it is read.
        if (srcPath == dstPath) {
            return srcFile.length()
        }

        var inChannel: FileChannel? = null
        var outChannel: FileChannel? = null
        try {
            inChannel = FileInputStream(srcFile).channel
            outChannel = FileOutputStream(createFile(dstPath)!!).channel
            // One 4 KiB direct buffer is reused for every chunk: read fills it, flip makes the
            // filled part readable for write, and clear readies it for the next read, until read
            // returns -1 at end of file.
            val buf = ByteBuffer.allocateDirect(4 * 1024)
            var bytesRead = inChannel!!.read(buf)
            while (bytesRead != -1) {
                buf.flip()
                outChannel!!.write(buf)
                buf.clear()
                bytesRead = inChannel!!.read(buf)
            }
            return srcFile.length()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                inChannel?.close()
                outChannel?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        return -1
    }

    /**
     * 创建文件
     */
    fun createFile(filePath: String): File? {
        // Returns the File once missing parent directories exist and the file is created; an
        // existing file is returned as it is, since createNewFile then just returns false. Returns
        // null for an empty path or when creation throws.
        if (TextUtils.isEmpty(filePath)) {
            return null
        }

        val file: File = File(filePath)
        if (!file.parentFile.exists()) {
            file.parentFile.mkdirs()
        }
        try {
            file.createNewFile()
            return file
        } catch (ex: IOException) {
            if (file.exists()) {
                file.delete()
                return null
            }
        }

        return null
    }

    /**
     * 递归删除文件夹
     */
    fun deleteRecursively(delFile: File, delRoot: Boolean = true) {
        // Children are always deleted with delRoot true, so only the top directory itself can be
        // kept when delRoot is false; a plain file is deleted in either case.
        if (delFile.isDirectory) {
            delFile.listFiles().forEach { deleteRecursively(it) }
        } else {
            delFile.delete()
        }
        if (delRoot) {
            delFile.delete()
        }
    }

    /**
     * 删除指定文件
     */
    fun deleteFile(filePath: String) {
        if (TextUtils.isEmpty(filePath)) {
            return
        }

        val file: File = File(filePath)
        file.delete()
    }

    /**
     * 获取文件后缀
     */
    fun getFileExtension(filename: String?): String {
        // Returns the text after the last dot, so "a.tar.gz" gives "gz"; a name with no dot, or
        // one ending in a dot such as "a.", gives an empty string.
        if ((filename.isNullOrEmpty()) == false) {
            val dotIndex = filename!!.lastIndexOf('.')
            if ((dotIndex > -1) && (dotIndex < (filename!!.length - 1))) {
                return filename!!.substring(dotIndex + 1)
            }
        }
        return ""
    }

    /**
     * 根据文件路径获取文件名
     */
    fun getFileName(filepath: String?): String? {
        // Returns what follows the last slash, so "/x/a.jpg" gives "a.jpg"; with no slash, or a
        // trailing one, the input itself is returned, null included.
        if ((filepath.isNullOrEmpty()) == false) {
            val slashIndex = filepath!!.lastIndexOf('/')
            if ((slashIndex > -1) && (slashIndex < (filepath!!.length - 1))) {
                return filepath!!.substring(slashIndex + 1)
            }
        }
        return filepath
    }

    /**
     * Reads the whole file into memory and encodes it as single-line Base64; any exception, such
     * as a missing file, ends in null after its message is passed to Logger.error.
     */
    fun fileToBase64(path: String): String? {
        try {
            val file = File(path)
            val fileData = file.readBytes()
            return Base64.encodeToString(fileData, Base64.NO_WRAP)
        } catch (e: java.lang.Exception) {
            e.message?.let {
                Logger.error(it)
            }
        }

        return null
    }

    fun scanMedia(videoPath: String) {
        val context = BaseModuleImpl.getInstance().context ?: return
        context.sendBroadcast(
            Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file://$videoPath")
            )
        )
    }

    /**
     * savePath is a directory prefix and must end with a separator: "/x/" yields
     * "/x/save_<millis>.jpg". The result reflects saveBytes not returning -1.
     */
    fun saveBase64Image(base64Str: String, savePath: String): Boolean {
        var path = savePath
        path += "save_" + System.currentTimeMillis() + ".jpg"
        val result = saveBytes(MediaUtils.decodeBase64(base64Str), path)
        addToGallery(path)
        return -1L != result
    }

    /**
     * Makes the directory if missing and writes a timestamped file inside it; saveDirPath needs a
     * trailing separator because the name is appended directly. Any exception gives false.
     */
    fun saveBitmap(bitmap: Bitmap, saveDirPath: String): Boolean {
        var saveDir = File(saveDirPath)
        if (!saveDir.exists()) {
            saveDir.mkdirs()
        }
        val path = saveDirPath + "save_" + System.currentTimeMillis() + ".jpg"
        try {
            val fos = FileOutputStream(File(path))
            fos.use {
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos)
                fos.flush()
            }
            addToGallery(path)
            return true
        } catch (e: Exception) {
            e.message?.let {
                Logger.error(it)
            }
            return false
        }
    }

    /**
     * Unlike saveBitmap, savePath is the full file path, and its parent directory must already
     * exist, otherwise FileOutputStream throws and the result is false.
     */
    fun saveBitmapToFile(bitmap: Bitmap, savePath: String): Boolean {
        try {
            val savedFile = File(savePath)
            val fos = FileOutputStream(savedFile)
            fos.use {
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos)
                fos.flush()
            }
            addToGallery(savePath)
            return true
        } catch (e: Exception) {
            e.message?.let {
                Logger.error(it)
            }
            return false
        }
    }
}
