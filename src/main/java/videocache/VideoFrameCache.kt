/*
 * Takes the frames of one kind of guided video (crosscutting or longitudinal) while it is being
 * scanned and turns them into AI guidance: each frame is segmented by the model for that kind of
 * section, the contours are judged by DeviationAnalyzer, and the outcome is posted as a
 * NailNeckAiResultEvent for the scan screen. setProbePart names the body part being scanned;
 * frames are analysed only while a part is set, and release clears it when the image cache is torn
 * down. Only one frame is analysed at a time; frames that arrive while the model is busy are
 * skipped, so the guidance follows the newest image. A frame the model cannot analyse (no model, a
 * failed run) produces no event.
 */
package videocache

import airesult.ContoursAiResultData
import airesult.ScanFrame
import android.graphics.Bitmap
import app.deviation.DeviationAnalyzer
import app.utils.EventBusUtil
import app.utils.LogUtil
import com.calnero.basemodule.event.NailNeckAiResultEvent
import com.calnero.baseprobe.ProbePartIdEnum
import session.DeviceSessionInfo
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

abstract class VideoFrameCache(private val name: String) {
    private val busy = AtomicBoolean(false)

    @Volatile
    private var part: ProbePartIdEnum? = null
    private val worker: ExecutorService = Executors.newSingleThreadExecutor { r ->
        Thread(r, name).apply { isDaemon = true }
    }

    /** Runs the section's model on the bitmap for the part; null when it cannot. */
    protected abstract fun segment(part: ProbePartIdEnum, bitmap: Bitmap): Any?

    fun setProbePart(probePart: ProbePartIdEnum?) {
        part = probePart
    }

    /** Stops analysing until a part is set again; a frame already being analysed still reports. */
    fun release() {
        part = null
    }

    fun addFrame(bitmap: Bitmap?, item: ScanFrame?) {
        val part = this.part ?: return
        if (bitmap == null || item == null) return
        if (!busy.compareAndSet(false, true)) return
        worker.execute {
            try {
                val result = segment(part, bitmap) as? ContoursAiResultData
                if (result != null) {
                    EventBusUtil.post(toEvent(part, result, bitmap.width))
                }
            } catch (e: Exception) {
                LogUtil.e("$name analyse failed: ${e.message}")
            } finally {
                busy.set(false)
            }
        }
    }

    private fun toEvent(part: ProbePartIdEnum, result: ContoursAiResultData, width: Int): NailNeckAiResultEvent {
        val layers = result.contours ?: emptyList()
        val points: List<List<IntArray>> = DeviationAnalyzer.getPartPoints(part, layers) ?: emptyList()
        val deviateState = DeviationAnalyzer.getPartDeviateState(part, layers, width)
        // [0]: the structure lies on the side of the current scan mark; [1]: a pair to compare was found.
        val check = DeviationAnalyzer.checkDeviation(part, DeviceSessionInfo.getScanMarkId(), layers)
        val hasNeck = points.isNotEmpty()
        val hasNail = result.isBifurcation || result.isIsthmus
        // The first point of each contour is its centroid.
        val centroid = if (hasNeck && points[0].isNotEmpty()) points[0][0] else IntArray(0)
        val event = NailNeckAiResultEvent(hasNail, hasNeck, deviateState, check[1], points, centroid)
        event.isRight = check[1] && check[0]
        event.isLeft = check[1] && !check[0]
        event.isConfirmed = check[0]
        return event
    }
}
