package app.date

/**
 * Throttles repeated actions through one shared timestamp that both checks read. A call inside the
 * window returns true and leaves the timestamp unchanged.
 */
class ClickThrottle private constructor() {
	companion object {
		private var lastClickTime: Long = 0
		fun isDoubleClick(): Boolean {
			val currentClickTime: Long = System.currentTimeMillis()
			// A click at 1000 ms and another at 1500 ms gives 500 < 800, which returns true.
			if (currentClickTime - lastClickTime < 800L) {
				return true
			}
			lastClickTime = currentClickTime
			return false
		}
		
		/** The same 800 ms check under the names most callers use. */
		fun isFastClick(): Boolean = isDoubleClick()
		fun getLastClickTime(): Boolean = isDoubleClick()

		/**
		 * currentTimeMillis 距离上次点击事件的间隔 intervalMs
		 */
		fun isWithinInterval(intervalMs: Long): Boolean {
			val currentClickTime: Long = System.currentTimeMillis()
			if (currentClickTime - lastClickTime < intervalMs) {
				return true
			}
			lastClickTime = currentClickTime
			return false
		}
	}
}
