/*
 * Converts values between dp, sp and px using display metrics. When no context is available, each
 * method returns its input unchanged, truncated where the result is an Int.
 */
package app.date

import android.content.Context
import android.util.TypedValue
import com.taltevan.base.BaseModuleImpl

class DensityUtils private constructor() {
	companion object {
		/**
		 * dp2px
		 */
		fun dpToPx(dpVal: Float): Int {
			val context = BaseModuleImpl.getInstance2().context
			// applyDimension multiplies by the density, and toInt truncates: 10.5 dp at density
			// 2.75 gives 28.875, so the result is 28.
			return if (context == null) {
				dpVal.toInt()
			} else TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, dpVal,
					context.resources.displayMetrics
			).toInt()
		}
		
		/** dpToPx under the name most screens call. */
		fun dp2px(dpVal: Float): Int = dpToPx(dpVal)

		fun dpToPxWithContext(context: Context?, dpVal: Float): Int {
			if (context == null) {
				return dpVal.toInt()
			}
			// Reads the metrics from the application context rather than from the Context passed
			// in.
			val applicationContext = context.applicationContext
			return TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, dpVal,
					applicationContext.resources.displayMetrics
			).toInt()
		}
		
		fun pxToDp(pxVal: Float): Float {
			val context = BaseModuleImpl.getInstance2().context
			return if (context == null) {
				pxVal
			} else pxToDpWithContext(context, pxVal)
		}
		
		fun pxToDpWithContext(context: Context, pxVal: Float): Float {
			val scale = context.resources.displayMetrics.density
			// 300 px at density 3 gives 100 dp.
			return pxVal / scale
		}
		
		/**
		 * px2sp
		 */
		fun pxToSp(pxVal: Float): Float {
			val context = BaseModuleImpl.getInstance2().context
			// scaledDensity also includes the user's font scale, so the result changes with the
			// font-size setting.
			return if (context == null) {
				pxVal
			} else pxVal / context.resources.displayMetrics.scaledDensity
		}
		
		/**
		 * sp2px
		 */
		fun spToPx(spVal: Float): Int {
			val context = BaseModuleImpl.getInstance2().context
			return if (context == null) {
				spVal.toInt()
			} else TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_SP, spVal,
					context.resources.displayMetrics
			).toInt()
		}
	}
}
