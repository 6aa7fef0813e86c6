/*
 * Wraps the segmentation model file in a BaseSegmenter that starts with crossSection off and is
 * shared through one lazily created instance; segment sets the probe part before running inference
 * on the bitmap.
 */
package app.inference

import android.content.Context
import android.graphics.Bitmap
import com.calnero.baseprobe.ProbePartIdEnum

class SegmentModel(context: Context): BaseSegmenter(context, "mnn/longitudinalSeg120.mnn") {


    init {
        setCrossSection(false)
    }

    fun segment(part: ProbePartIdEnum, bmp: Bitmap?): Any?{
        setPart(part)
        return infer(bmp)
    }

    companion object {
        @Volatile
        private var instance:SegmentModel? = null
        @JvmStatic
        fun obtain(context: Context): SegmentModel?{
            // double-checked locking for the shared model instance
            if (instance==null){
                synchronized(SegmentModel::class.java) {
                    if (instance==null) {
                        // Only the first caller's context builds the instance, so later calls
                        // ignore their context argument.
                        instance = SegmentModel(context)
                    }
                }
            }
            return instance
        }
    }


}
