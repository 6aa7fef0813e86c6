/*
 * Shared segmenter with crossSection on. segment stores the part on the single instance and then
 * runs infer, so calls for different parts must not overlap.
 */
package app.inference

import android.content.Context
import android.graphics.Bitmap
import com.calnero.baseprobe.ProbePartIdEnum

class CrossSegmenter(context: Context) : BaseSegmenter(context, MODEL_PATH) {
    init {
        setCrossSection(true)
    }

    fun segment(part: ProbePartIdEnum, bitmap: Bitmap?): Any? {
        setPart(part)
        return infer(bitmap)
    }

    companion object {
        private const val MODEL_PATH = "mnn/crossSeg20240704.mnn"

        @Volatile
        private var INSTANCE: CrossSegmenter? = null

        @JvmStatic
        fun getOrCreate(context: Context): CrossSegmenter? {
            // Double-checked creation under the class lock; later calls ignore their context
            // argument.
            if (INSTANCE == null) {
                synchronized(CrossSegmenter::class.java) {
                    if (INSTANCE == null) {
                        INSTANCE = CrossSegmenter(context)
                    }
                }
            }
            return INSTANCE
        }
    }
}
