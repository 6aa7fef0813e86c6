/*
 * Runs a single-output model once per bitmap and reports whether its first output value is
 * positive. All callers share one lazily created instance.
 */
package app.inference

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import app.utils.LogUtil
import com.taobao.android.mnn.b_2

class FetalClassifier private constructor(context: Context) : BaseInterpreter(context, MODEL_PATH) {

    fun classify(bitmap: Bitmap?): Boolean? {
        val matrix = Matrix()
        // Uses the same bitmap-to-model scale as the segmenter, for example 768×512 gives 3.0 and
        // 2.0; a null bitmap throws here.
        val scaleX = bitmap!!.width.toFloat() / getModelWidth()
        val scaleY = bitmap.height.toFloat() / getModelHeight()
        matrix.postScale(scaleX, scaleY)
        b_2.a(bitmap, getSessionOutput(), getConfig(), matrix)
        val startTime = System.nanoTime()
        LogUtil.e("FetalAiMnnrun start: $startTime")
        getSession()!!.c()
        val resultTensor = getSession()!!.b(null)
        val resultArray = resultTensor.c()
        // b() is called only after c() has produced resultArray.
        resultTensor.b()
        val inferenceTimeCost = System.nanoTime() - startTime
        // Nanoseconds divided by 1,000,000 give milliseconds, so 12,500,000 ns logs 12.5.
        LogUtil.e("FetalAiMnninferenceTimeCost = " + inferenceTimeCost / 1000000f)
        if (resultArray.isNotEmpty()) {
            LogUtil.e("FetalAiMnnresult = " + resultArray[0])
            return resultArray[0] > 0.0f
        }
        // An empty result counts as false; the method never returns null.
        return false
    }

    companion object {
        private const val MODEL_PATH = "mnn/fetal20240603.mnn"

        @Volatile
        private var INSTANCE: FetalClassifier? = null

        @JvmStatic
        fun getOrCreate(context: Context): FetalClassifier? {
            if (INSTANCE == null) {
                synchronized(FetalClassifier::class.java) {
                    if (INSTANCE == null) {
                        INSTANCE = FetalClassifier(context)
                    }
                }
            }
            return INSTANCE
        }
    }
}
