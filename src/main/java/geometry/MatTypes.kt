/*
 * Mat element types the segmentation code allocates: a class mask is one unsigned byte per
 * pixel, which is also what contour finding takes.
 */
package geometry

import org.opencv.core.CvType

object MatTypes {
    @JvmField
    val MASK_TYPE: Int = CvType.CV_8UC1
}
