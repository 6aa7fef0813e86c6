/*
 * Keeps one shared detector that passes camera frames to a FrameProcessor, which a DetectTask
 * drains on the app executor. Each result comes back through onDetectResult, which saves valid
 * frames, records 1 or 0 in a ring of samples and posts the majority verdict. release stops the
 * task and clears the instance, so the next getInstance builds a new detector and reads the
 * sensitivity again.
 */
package fetal.detect

import airesult.FrameProcessor
import android.graphics.Bitmap
import app.utils.EventBusUtil
import app.utils.LogUtil
import com.calnero.basemodule.BaseApp
import com.calnero.basemodule.event.GetFetusEvent
import com.calnero.platform.utlis.FetusImgDealUtil
import com.calnero.platform.utlis.sputils.ConfigInfo

class FetusDetector {
    private var writeIndex = 0
    private var arraySize = 10;
    // the sample window size follows the configured sensitivity
    private val samples = FloatArray(ConfigInfo.getInstance().fetusSensity.also { arraySize = it })
    private var detectTask: DetectTask? = null
    private var frameProcessor: FrameProcessor? = null

    private var imgDealUtil: FetusImgDealUtil? = FetusImgDealUtil()


    /**
     * Building the detector starts the background task straight away.
     */
    init {
        frameProcessor = FrameProcessor(2)
        detectTask = DetectTask(this, frameProcessor!!)
        BaseApp.getInstance().executorService.execute(detectTask!!)
    }


    /**
     * The index wraps by arraySize, so with a size of 5 the seventh sample overwrites slot 1.
     */
    private fun addSample(value: Float) {
        samples[writeIndex++ % arraySize] = value
    }

    fun onFrame(bitmap: Bitmap?) {
        // Frames are dropped while the task is not running.
        if (!detectTask!!.isRunning()) return
        frameProcessor!!.submit(bitmap)
    }

    fun onDetectResult(valid: Boolean, bitmap: Bitmap?) {
        if (valid) {
            imgDealUtil?.saveFetusImg(bitmap!!)
        }
        addSample(if (valid) 1f else 0f)
        // Slots that have not yet been filled count as zeros; with 10 slots, 6 valid results give
        // 0.6 and true, while exactly 5 give false.
        val hasFetus = samples?.average()!! > 0.5;
        LogUtil.e("fetusRes arraySize = ${arraySize} hasFetus = ${hasFetus}" )
        EventBusUtil.post(GetFetusEvent(hasFetus))
    }

    fun release() {
        detectTask!!.stop()
        frameProcessor!!.release()
        instance = null
    }

    companion object {
        private var instance: FetusDetector? = null

        fun getInstance(): FetusDetector {
            if (instance == null) {
                synchronized(FetusDetector::class.java) {
                    if (instance == null) {
                        instance = FetusDetector()
                    }
                }
            }
            return instance!!
        }
    }
}
