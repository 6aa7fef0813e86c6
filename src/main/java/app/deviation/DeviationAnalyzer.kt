/*
 * Reads nested result lists (layers of point groups, where each point's first int is used as an x
 * coordinate) to judge left or right deviation and whether a mark lies on the target side. The
 * part-based methods pick layer 0 for CAROTID and layer 2 for THYROID. checkDeviation pairs layers
 * by part and hands them to isMarkMatched. It holds no state.
 */
package app.deviation

import com.calnero.basemodule.enums.DeviateStateEnum
import com.calnero.basemodule.enums.ScanMarkIdEnum
import com.calnero.baseprobe.ProbePartIdEnum

class DeviationAnalyzer {

    companion object {
        fun getDeviateState(
            width: Int,
            points: List<List<IntArray>>
        ): DeviateStateEnum {
            if (points.isEmpty() || points[0].isEmpty()) return DeviateStateEnum.noDeviate
            // Only the first point of the first group is examined.
            val firstX = points[0][0][0]
            return when {
                // Example: with width 640, x 570 is over 560, so the result is rightDeviate, and x
                // 50 gives leftDeviate. The right test runs first, so with width 100, x 30 gives
                // rightDeviate.
                firstX > (width - 80) -> DeviateStateEnum.rightDeviate
                firstX < 80 -> DeviateStateEnum.leftDeviate
                else -> DeviateStateEnum.noDeviate
            }
        }

        fun getPartDeviateState(
            partId: ProbePartIdEnum,
            result: List<List<List<IntArray>>>,
            imageWidth: Int
        ): DeviateStateEnum {
            val points = when (partId) {
                ProbePartIdEnum.CAROTID -> if (result.isNotEmpty()) result[0] else emptyList()
                // THYROID needs at least three layers, otherwise it falls back to empty and
                // noDeviate.
                ProbePartIdEnum.THYROID -> if (result.size >= 3) result[2] else emptyList()
                else -> emptyList()
            }
            return getDeviateState(imageWidth, points)
        }

        fun getPartPoints(
            partId: ProbePartIdEnum,
            result: List<List<List<IntArray>>>
        ): List<List<IntArray>>? {
            return when (partId) {
                // Keeps at most two CAROTID groups or one THYROID group. The result is never null
                // despite the nullable type.
                ProbePartIdEnum.CAROTID -> if (result.isNotEmpty()) filterNonEmpty(result[0], 2) else ArrayList()
                ProbePartIdEnum.THYROID -> if (result.size >= 3) filterNonEmpty(result[2], 1) else ArrayList()
                else -> ArrayList()
            }
        }

        /**
         * Only the first limit groups are scanned, and empty ones are dropped rather than
         * replaced. For example [a, [], c] with limit 2 gives [a].
         */
        private fun filterNonEmpty(list: List<List<IntArray>>, limit: Int): List<List<IntArray>> {
            val n = minOf(list.size, limit)
            val out = ArrayList<List<IntArray>>(n)
            for (i in 0 until n) {
                val g = list[i]
                if (g.isNotEmpty()) out.add(g)
            }
            return out
        }

        fun isMarkMatched(
            targetMark: ScanMarkIdEnum,
            reference: List<List<IntArray>>,
            compared: List<List<IntArray>>
        ): Boolean {
            if (reference.isEmpty() || compared.isEmpty()) return false
            val referenceGroup = reference[0]
            val comparedGroup = compared[0]
            if (referenceGroup.isEmpty() || comparedGroup.isEmpty()) return false

            val firstX = referenceGroup[0][0]
            val secondX = comparedGroup[0][0]
            return when (targetMark) {
                // reference supplies the reference x. left matches when the x from compared lies
                // below it.
                ScanMarkIdEnum.left -> secondX < firstX
                ScanMarkIdEnum.right -> secondX > firstX
                else -> false
            }
        }

        fun checkDeviation(
            partId: ProbePartIdEnum,
            targetMark: ScanMarkIdEnum,
            result: List<List<List<IntArray>>>
        ): BooleanArray {
            // Missing layers count as empty.
            val deviatedLayerPoints = result.getOrNull(0) ?: emptyList()
            val markDeviate = result.getOrNull(1) ?: emptyList()
            val thyroidPoints = result.getOrNull(2) ?: emptyList()

            var isDeviate = false
            var markData: Pair<List<List<IntArray>>, List<List<IntArray>>>? = null
            // For each part, the mark layer (index 1) is preferred. Otherwise the other two layers
            // are paired. isDeviate only records that a pair was found.
            if (partId == ProbePartIdEnum.THYROID) {
                if (markDeviate.isNotEmpty()) {
                    markData = Pair(thyroidPoints, markDeviate)
                    isDeviate = true
                } else if (deviatedLayerPoints.isNotEmpty()) {
                    markData = Pair(thyroidPoints, deviatedLayerPoints)
                    isDeviate = true
                }
            } else if (partId == ProbePartIdEnum.CAROTID) {
                if (markDeviate.isNotEmpty()) {
                    markData = Pair(deviatedLayerPoints, markDeviate)
                    isDeviate = true
                } else if (thyroidPoints.isNotEmpty()) {
                    markData = Pair(deviatedLayerPoints, thyroidPoints)
                    isDeviate = true
                }
            }
            // second is passed as the reference and first as the compared list. For example,
            // THYROID with a mark layer and target left matches when the thyroid x is less than
            // the mark x.
            val isMatchTarget = isMarkMatched(
                targetMark,
                markData?.second ?: emptyList(),
                markData?.first ?: emptyList()
            )
            // Index 0 is the match result and index 1 is deviation. Parts other than THYROID and
            // CAROTID always get both false.
            return booleanArrayOf(isMatchTarget, isDeviate)
        }

    }
}
