/*
 * The frames of the longitudinal video, analysed by the longitudinal segmentation model.
 */
package videocache

import android.graphics.Bitmap
import app.inference.SegmentModel
import com.calnero.basemodule.BaseApp
import com.calnero.baseprobe.ProbePartIdEnum

/**
 * Only segment is added to VideoFrameCache. The private constructor makes the companion's shared
 * object the sole instance.
 */
class LongitudinalVideoCache private constructor() : VideoFrameCache("LongitudinalVideoCache") {

    /**
     * When SegmentModel.obtain gives null, this returns null and the frame yields no
     * NailNeckAiResultEvent.
     */
    override fun segment(part: ProbePartIdEnum, bitmap: Bitmap): Any? =
        SegmentModel.obtain(BaseApp.getInstance())?.segment(part, bitmap)

    companion object {
        // Created on the first getInstance call; the default lazy mode is thread-safe.
        private val shared by lazy { LongitudinalVideoCache() }

        @JvmStatic
        fun getInstance(): LongitudinalVideoCache = shared
    }
}
