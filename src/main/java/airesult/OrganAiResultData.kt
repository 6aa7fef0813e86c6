/*
 * Holds OpenCV Mats with an x range; isBifurcation stays mutable after construction.
 */
package airesult

import org.opencv.core.Mat

data class OrganAiResultData(
    val organMats: MutableList<Mat>? = null,
    val minX: Int = 0,
    val maxX: Int = 0,
    var isBifurcation: Boolean = false
)
