/*
 * The fetus detector's worker: while running, it takes the newest frame from the FrameProcessor,
 * asks the fetal classifier whether the frame shows a fetus, and reports the verdict with the
 * frame to the detector. A frame the classifier cannot judge (no model, a failed run) counts as
 * not valid.
 */
package fetal.detect

import airesult.FrameProcessor
import app.inference.FetalClassifier
import app.task.CancellableTask
import app.utils.LogUtil
import com.calnero.basemodule.BaseApp

class DetectTask(
    private val detector: FetusDetector,
    private val frameProcessor: FrameProcessor
) : CancellableTask(null) {

    override fun run() {
        while (isRunning()) {
            val bitmap = frameProcessor.take(POLL_MS) ?: continue
            if (!isRunning()) break
            val valid = try {
                FetalClassifier.getOrCreate(BaseApp.getInstance())?.classify(bitmap) ?: false
            } catch (e: Exception) {
                LogUtil.e("DetectTask classify failed: " + e.message)
                false
            }
            if (!isRunning()) break
            detector.onDetectResult(valid, bitmap)
        }
    }

    companion object {
        private const val POLL_MS = 200L
    }
}
