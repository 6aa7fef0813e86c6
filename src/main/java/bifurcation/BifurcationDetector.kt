/*
 * Tells whether a carotid class mask shows a bifurcation: where the common carotid divides, the
 * vessel mask splits into two separate lumens. detect counts the outer regions of the mask that
 * are large enough to be a lumen rather than noise; two or more mean a bifurcation.
 */
package bifurcation

import org.opencv.core.Mat
import org.opencv.core.MatOfPoint
import org.opencv.imgproc.Imgproc

object BifurcationDetector {
    /** Smallest region, in mask pixels, that counts as a lumen. */
    private const val MIN_LUMEN_AREA = 20.0

    @JvmStatic
    fun detect(mask: Mat): Boolean {
        if (mask.empty()) {
            return false
        }
        val contours = mutableListOf<MatOfPoint>()
        // findContours may change its input, so it works on a copy.
        val work = mask.clone()
        Imgproc.findContours(work, contours, Mat(), Imgproc.RETR_EXTERNAL, Imgproc.CHAIN_APPROX_SIMPLE)
        work.release()
        val lumens = contours.count { Imgproc.contourArea(it) >= MIN_LUMEN_AREA }
        return lumens >= 2
    }
}
