/*
 * Base for the on-device models. Construction streams the model asset through a cipher into
 * memory, builds the interpreter and session from those bytes, and keeps the session and its
 * default output. Subclasses feed a bitmap in through getSessionOutput and getConfig, run the
 * session and read its results. The model size is fixed at 256×256 and the tile at 64×64.
 */
package app.inference

import android.content.Context
import app.report.ExamEventLogger
import app.utils.AesCipher
import app.utils.LogUtil
import com.taobao.android.mnn.a_2
import com.taobao.android.mnn.b_2
import com.taobao.android.mnn.c_2
import java.io.ByteArrayOutputStream
import javax.crypto.CipherInputStream

abstract class BaseInterpreter(context: Context, modelPath: String?) {
    private val config = c_2.b_2()
    private val inputConfig = b_2.a_2()

    private var interpreter: c_2? = null
    private var session: c_2.c_3? = null
    private var sessionOutput: c_2.c_3.a_2? = null

    private var threadCount = Runtime.getRuntime().availableProcessors()
    private var modelWidth = 256
    private var modelHeight = 256
    private var tileWidth = 64
    private var tileHeight = 64

    init {
        //归一化
        val mean = floatArrayOf(0f, 0f, 0f)
        val std = floatArrayOf(1f / 255f, 1f / 255f, 1f / 255f)
        // inputConfig.a and inputConfig.b get three zero means and three 1/255 factors, one per
        // colour channel, and inputConfig.c gets BGR as the target format.
        inputConfig.a = mean
        inputConfig.b = std
        inputConfig.c = b_2.c_2.BGR
        try {
            val modelBuffer: ByteArray? = loadModelFile(context, modelPath)
            session?.let {
                it.a()
                session = null
            }
            interpreter?.let {
                it.b()
                interpreter = null
            }
            // config.b takes the device's processor count, for example 8 on an eight-core phone.
            config.b = threadCount
            config.a = a_2.FORWARD_CPU.a

            interpreter = c_2.a(modelBuffer)
            session = interpreter?.a(config)
            sessionOutput = session?.a(null)
            val shape: IntArray? = sessionOutput?.b()
            sessionOutput?.a(shape)
            session?.b()
        } catch (e: Exception) {
            LogUtil.e("Interpreter" + e.message)
            ExamEventLogger.reportAiModelLoadFail(modelPath)
        }
    }

    fun loadModelFile(context: Context, modelPath: String?): ByteArray? {
        var cipherInputStream: CipherInputStream? = null
        try {
            val cipher = AesCipher.getCipher(2)
            cipherInputStream = CipherInputStream(context.assets.open(modelPath!!), cipher)
            val byteArrayOutputStream = ByteArrayOutputStream()
            // Copies in 1 MiB (1,048,576-byte) chunks until read returns -1. A null modelPath or
            // any read error ends in the catch, and the method returns null.
            val bytes = ByteArray(1024 * 1024)
            var bytesRead: Int
            while (cipherInputStream.read(bytes).also { bytesRead = it } != -1) {
                byteArrayOutputStream.write(bytes, 0, bytesRead)
            }
            return byteArrayOutputStream.toByteArray()
        } catch (e: java.lang.Exception) {
            LogUtil.e("loadModelFile2: " + e.message)
        } finally {
            // Runs on success and on failure alike; closing the CipherInputStream also closes the
            // asset stream it wraps.
            cipherInputStream?.close()
        }
        return null
    }

    fun getConfig(): b_2.a_2 {
        return inputConfig
    }

    fun getSessionOutput(): c_2.c_3.a_2? {
        return sessionOutput
    }

    fun getModelWidth(): Int {
        return modelWidth
    }

    fun getModelHeight(): Int {
        return modelHeight
    }

    fun getTileWidth(): Int {
        return tileWidth
    }

    fun getTileHeight(): Int {
        return tileHeight
    }

    fun getSession(): c_2.c_3? {
        return session
    }
}
