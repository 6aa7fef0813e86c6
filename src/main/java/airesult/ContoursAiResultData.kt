/*
 * Holds contour point arrays, an x range and flags; only isBifurcation can change.
 */
package airesult

data class ContoursAiResultData(
    val contours: List<List<List<IntArray>>>? = null,
    val minX: Int = 0,
    val maxX: Int = 0,
    var isBifurcation: Boolean = false,
    val isIsthmus: Boolean = false
)
