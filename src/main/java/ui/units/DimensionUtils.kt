/*
 * Converts dp and sp values to pixels by multiplying by the display density or the scaled font
 * density.
 */
package ui.units

import android.content.Context

/**
 * 尺寸转换工具类
 */
object DimensionUtils {
    /**
     * 将dp值转换为px值
     * @param context 上下文
     * @param dpValue dp值
     * @return 对应的px值
     */
    fun dpToPx(context: Context, dpValue: Float): Float {
        val scale = context.resources.displayMetrics.density
        // The added 0.5 rounds to the nearest whole pixel once the caller truncates to Int: 3dp at
        // density 1.5 gives 4.5 + 0.5 = 5.0.
        return (dpValue * scale + 0.5f)
    }

    /**
     * 将sp值转换为px值
     * @param context 上下文
     * @param spValue sp值
     * @return 对应的px值
     */
    fun spToPx(context: Context, spValue: Float): Float {
        val scale = context.resources.displayMetrics.scaledDensity
        return (spValue * scale + 0.5f)
    }
}
