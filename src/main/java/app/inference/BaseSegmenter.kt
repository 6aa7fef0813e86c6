/*
 * Segments an image into three organ masks and turns them into scaled contours. infer scales the
 * bitmap into the 256×256 model frame, runs the session and reads a 64×64 class mask. toMaskMats
 * splits that mask into one mat per class, filterContours removes small contours from the mat for
 * the current part, and buildResult smooths the remaining contours back into bitmap pixels. The
 * part and crossSection flags are mutable state on the shared instance. They select which model outputs
 * are read, which contour rules apply, and whether the bifurcation or symmetry checks run.
 */
package app.inference

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import airesult.ContoursAiResultData as ContoursAiResult
import airesult.OrganAiResultData as OrganAiResult
import app.utils.LogUtil
import bifurcation.BifurcationDetector
import com.calnero.baseprobe.ProbePartIdEnum
import com.taobao.android.mnn.b_2
import com.taobao.android.mnn.c_2
import org.opencv.core.MatOfPoint
import org.opencv.core.MatOfPoint2f
import geometry.MatTypes
import org.opencv.core.Point as Point2
import kotlin.math.PI
import kotlin.math.max
import kotlin.math.min
import org.opencv.core.Core
import org.opencv.core.Mat
import org.opencv.imgproc.Imgproc

abstract class BaseSegmenter(context: Context, modelPath: String?) : BaseInterpreter(context, modelPath) {

    private var part: ProbePartIdEnum? = null
    private var crossSection: Boolean = true

    fun setPart(part: ProbePartIdEnum?) {
        this.part = part
    }

    fun setCrossSection(crossSection: Boolean) {
        this.crossSection = crossSection
    }

    fun isCrossSection(): Boolean {
        return crossSection
    }

    fun getPart(): ProbePartIdEnum? {
        return part
    }

    /**
     * 推理入口（带缩放）	包含位图缩放、归一化、运行模型并将像素点换算成组织区域
     */
    open fun infer(bitmap: Bitmap?): Any? {
        val imgWidth = bitmap!!.width
        val imgHeight = bitmap.height
        val matrix = Matrix()
        // Bitmap-to-model ratios: a 512×384 bitmap gives scaleX 2.0 and scaleY 1.5. A null bitmap
        // throws at the line above.
        val scaleX = imgWidth.toFloat() / getModelWidth()
        val scaleY = imgHeight.toFloat() / getModelHeight()
        matrix.postScale(scaleX, scaleY)
        b_2.a(bitmap, getSessionOutput(), getConfig(), matrix)
        val startTime = System.nanoTime()
        getSession()!!.c()
        val maskArray: IntArray
        var isBifurcation = false
        // With crossSection set, only the unnamed output is read. Otherwise the mask and a bifurcation
        // value are read through the two MODEL_OUTPUT_ names, and the flag is true when the first
        // value is positive.
        if (crossSection) {
            val output: c_2.c_3.a_2 = getSession()!!.b(null)
            maskArray = output.d()
        } else {
            val resultTensor = getSession()!!.b(Companion.MODEL_OUTPUT_NCRT_MASK)
            maskArray = resultTensor.d()
            val isBifurcationTensor: c_2.c_3.a_2 = getSession()!!.b(Companion.MODEL_OUTPUT_ISBIFURCATION)
            val isBifurcationArray = isBifurcationTensor.c()
            isBifurcation = (isBifurcationArray.isNotEmpty() && isBifurcationArray[0] > 0.0f)
        }
        val imgSize = intArrayOf(getTileWidth(), getTileHeight())
        val aiResult = filterContours(toMaskMats(maskArray, imgSize))
        val result = buildResult(aiResult, imgWidth, imgHeight)
        // Without crossSection the model's own flag replaces the one buildResult passed in.
        if (!crossSection) {
            result.isBifurcation = isBifurcation
        }
        return result
    }

    /**
     * 轮廓构建	将 AI 输出的三种组织 Mask 图像转换为轮廓区域（“区域轮廓相关结果”）
     * 关联：过滤逻辑，如 filterContours、isIrregular；内部调用 smoothContour 进行轮廓平滑。
     */
    fun buildResult(aiResult: OrganAiResult?, imgWidth: Int, imgHeight: Int): ContoursAiResult {
        val organMats: List<Mat> = aiResult?.organMats ?: emptyList()
        val ncrtContours: MutableList<List<List<IntArray>>> = mutableListOf()
        // Tile-to-bitmap factors: a 640-wide bitmap over a 64-wide tile gives 10, so tile x 12
        // maps to 120.
        val scale = doubleArrayOf(
            imgWidth.toDouble() / getTileWidth(),
            imgHeight.toDouble() / getTileHeight()
        )
        var isBifurcation = false // 甲状腺左右对称的判断结果
        for ((index, mat) in organMats.withIndex()) {
            // A mat for which empty() is true still gets an empty entry, so ncrtContours keeps one
            // slot per mat, in mat order.
            if (mat.empty()) {
                ncrtContours.add(emptyList())
                continue
            }
            val contours = mutableListOf<MatOfPoint>()
            Imgproc.findContours(mat, contours, Mat(), 0, 1)
            val organContours = mutableListOf<List<IntArray>>()
            if (contours.isNotEmpty()) {
                if (part == ProbePartIdEnum.CAROTID && isCrossSection()) {
                    // detect runs for every non-empty mat, so the flag left on aiResult comes from
                    // the last such mat. Irregular contours are dropped only while that flag is
                    // false.
                    val hasBifurcation = BifurcationDetector.detect(mat)
                    aiResult?.isBifurcation = hasBifurcation
                    LogUtil.e("SegAiMnnisBifurcation = " + hasBifurcation)
                    if (!aiResult!!.isBifurcation) {
                        contours.removeIf { isIrregular(it) }
                    }
                }
                // For the carotid in crossSection mode, the first two contours become outer and inner;
                // in every other case only the first contour is kept (none when all were dropped as
                // irregular).
                if (part == ProbePartIdEnum.CAROTID && isCrossSection() && contours.size > 1) {
                    val outer = smoothContour(contours[0], scale)
                    val inner = smoothContour(contours[1], scale)
                    organContours.add(outer)
                    organContours.add(inner)
                } else if (contours.isNotEmpty()) {
                    val smoothed = smoothContour(contours[0], scale)
                    organContours.add(smoothed)
                    // The symmetry check runs only on mat 2, the third class, and only for the
                    // thyroid.
                    if (part == ProbePartIdEnum.THYROID && isCrossSection() && index == 2) {
                        isBifurcation = isSymmetric(mat)
                    }
                }
            }
            ncrtContours.add(organContours)
        }
        // minX and maxX are scaled by the width factor only. When class 1 is absent, minX is
        // Int.MAX_VALUE and maxX is Int.MIN_VALUE, and Double.toInt clamps the scaled values to
        // the Int range. aiResult must be non-null here.
        return ContoursAiResult(
            ncrtContours,
            (aiResult!!.minX * scale[0]).toInt(),
            (aiResult.maxX * scale[0]).toInt(),
            aiResult.isBifurcation,
            isBifurcation
        )
    }

    /**
     * 掩膜转换	将模型原始输出的掩膜像素阵列转换为按组织分离的掩膜图，写入 OrganAiResult
     */
    fun toMaskMats(maskArray: IntArray, imgSize: IntArray): OrganAiResult {
        // There is one tile-sized mat per class, so a mask value c from 1 to ORGAN_COUNT lands in
        // mat c−1; a value above ORGAN_COUNT would index past the list.
        val organMats: MutableList<Mat> = ArrayList(Companion.ORGAN_COUNT)
        for (organId in 0 until Companion.ORGAN_COUNT) {
            val mat: Mat = Mat.zeros(getTileHeight(), getTileWidth(), MatTypes.MASK_TYPE)
            organMats.add(mat)
        }
        var minX = Int.MAX_VALUE
        var maxX = Int.MIN_VALUE
        val srcWidth = imgSize[1]
        val srcHeight = imgSize[0]
        for (y in 0 until srcWidth) {
            for (x in 0 until srcHeight) {
                // Row-major index: with a 64-wide tile, y 2 and x 5 read element 133.
                val classId = maskArray[x + y * srcWidth]
                if (classId != 0) { // 0 为背景
                    val organIndex = classId - 1
                    val organMat = organMats[organIndex]
                    organMat.put(y, x, classId.toDouble())
                    // 只统计第一类组织的横坐标范围
                    if (organIndex == 0) {
                        minX = min(minX, x)
                        maxX = max(maxX, x)
                    }
                }
            }
        }
        return OrganAiResult(organMats, minX, maxX)
    }

    /**
     * 结果过滤	按部位选取对应组织的掩膜，清除其中面积过小的轮廓
     */
    fun filterContours(aiResult: OrganAiResult?): OrganAiResult? {
        // Only the carotid (mat 0) and the thyroid (mat 2) are filtered; any other part, or a null
        // part, returns aiResult untouched.
        var mapPart = 0
        if (part != null) {
            when (part) {
                ProbePartIdEnum.CAROTID -> mapPart = 1
                ProbePartIdEnum.THYROID -> mapPart = 2
                else -> {}
            }
        }
        val index: Int = when (mapPart) {
            1 -> 0
            2 -> 2
            else -> return aiResult
        }
        val mats = aiResult?.organMats
        val src = if (mats == null || index >= mats.size) null else mats[index]
        if (null == src) {
            return aiResult
        }
        val contours = mutableListOf<MatOfPoint>()
        Imgproc.findContours(src, contours, Mat(), 3, 2)

        var contourIndex = 0
        for (contour in contours) {
            contourIndex++
            val contour2f = MatOfPoint2f(*contour.toArray())
            val perimeter = Imgproc.arcLength(contour2f, true)
            val area = Imgproc.contourArea(contour)
            // Contours with an area below 60 with crossSection, or below 100 otherwise, are passed to
            // drawContours by their position (contourIndex − 1), together with a zero value and -1.
            val minArea = if (isCrossSection()) 60 else 100
            val circularity = 4 * PI * area / (perimeter * perimeter)
            LogUtil.e("processImage1 circularity = $circularity")
            if (area < minArea) {
                Imgproc.drawContours(src, contours, contourIndex - 1, org.opencv.core.Scalar(0.0), -1)
            }
        }
        aiResult!!.organMats!![index] = src
        return aiResult
    }

    /**
     * 轮廓平滑（内部）	对单个区域轮廓做多边形逼近（DP 算法）并按比例缩放到原图分辨率；
     * 负责将每个区域的点序列按 scale 转换回原图并简化轮廓，首个点为轮廓质心
     */
    fun smoothContour(contour: MatOfPoint, scale: DoubleArray): MutableList<IntArray> {
        val moments = Imgproc.moments(contour)
        // Worked centroid: m00 200 and m10 6400 give x 32, which scale 10 maps to 320. The value
        // is truncated in tile units first, so it moves in steps of the scale. A zero m00 gives
        // NaN or infinity, which toInt turns into 0 or an Int bound.
        val x = (moments.m10 / moments.m00).toInt()
        val y = (moments.m01 / moments.m00).toInt()
        val center: IntArray = intArrayOf((x * scale[0]).toInt(), (y * scale[1]).toInt())
        val points = mutableListOf<IntArray>(center)
        val point2fList = mutableListOf<Point2>()
        val pointList = contour.toArray()
        for (p in pointList) {
            // Points are scaled to bitmap pixels before approximation, so the tolerance below is
            // in bitmap pixels too.
            point2fList.add(Point2(p.x * scale[0], p.y * scale[1]))
        }
        val contour2f = MatOfPoint2f(*point2fList.toTypedArray())
        // The tolerance is 1% of the scaled contour's arcLength, the same measure used as the
        // perimeter elsewhere; for example, 800 gives 8 pixels.
        val approx = MatOfPoint2f()
        // DP 轮廓逼近
        Imgproc.approxPolyDP(
            contour2f, approx,
            0.01 * Imgproc.arcLength(contour2f, true), true
        )
        // The result holds the centroid first, then the approximated points truncated to whole
        // pixels.
        for (p in approx.toArray()) {
            points.add(intArrayOf(p.x.toInt(), p.y.toInt()))
        }
        return points
    }

    /**
     * 判断甲状腺图像是否左右对称
     */
    fun isSymmetric(src: Mat): Boolean {
        val height = getTileHeight()
        val width = getTileWidth()
        // 定义左右两部分
        val leftRegion = src.submat(0, height, 0, width / 2)
        // For a 64-wide tile, both halves are 32 columns across all 64 rows, 2048 pixels each.
        val rightRegion = src.submat(0, height, width / 2, width)
        // 将右半部分翻转（水平翻转）
        val flippedRight = Mat()
        Core.flip(rightRegion, flippedRight, 1) // 水平翻转
        // 计算两者的绝对差值
        val difference = Mat()
        Core.absdiff(leftRegion, flippedRight, difference)
        // 求所有像素值的总和，判断是否对称
        val sumDiff = Core.sumElems(difference).`val`[0]
        LogUtil.e("SegAiMnnsumDiff = " + sumDiff)
        // The verdict rests on one fixed cut: a summed difference of 999 counts as symmetric, and
        // 1000 does not.
        return sumDiff < 1000 // 如果差异总和小于阈值，说明对称
    }

    companion object {
        const val MODEL_OUTPUT_ISBIFURCATION: String = "output"
        const val MODEL_OUTPUT_NCRT_MASK: String = "1028"
        private const val ORGAN_COUNT = 3

        /**
         * 判断是否不规则
         */
        fun isIrregular(contour: MatOfPoint): Boolean {
            // Circularity 4πA/P² is 1 for a circle and about 0.785 for a square, so both are kept;
            // a 2:1 rectangle gives 8π/36 ≈ 0.698 and counts as irregular.
            val points2f = contour.toArray()
            val perimeter = Imgproc.arcLength(MatOfPoint2f(*points2f), true)
            val area = Imgproc.contourArea(contour)
            val circularity = 4 * PI * area / (perimeter * perimeter)
            return circularity < 0.73
        }
    }
}
