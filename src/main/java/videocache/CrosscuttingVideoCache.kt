/*
 * The frames of the crosscutting (cross-section) video, analysed by the cross-section segmenter.
 */
package videocache

import android.graphics.Bitmap
import app.inference.CrossSegmenter
import com.calnero.basemodule.BaseApp
import com.calnero.baseprobe.ProbePartIdEnum

/**
 * All frame handling comes from VideoFrameCache. The private constructor leaves the companion's
 * shared object as the only instance.
 */
class CrosscuttingVideoCache private constructor() : VideoFrameCache("CrosscuttingVideoCache") {

    /**
     * A null from CrossSegmenter.getOrCreate gives null here, and addFrame then posts no event for
     * that frame.
     */
    override fun segment(part: ProbePartIdEnum, bitmap: Bitmap): Any? =
        CrossSegmenter.getOrCreate(BaseApp.getInstance())?.segment(part, bitmap)

    companion object {
        // Kotlin's lazy builds the instance on the first getInstance call and is synchronized by
        // default.
        private val shared by lazy { CrosscuttingVideoCache() }

        @JvmStatic
        fun getInstance(): CrosscuttingVideoCache = shared
    }
}
