/*
 * Shows one reusable, centred custom toast that puts a plus sign before the message and a fixed
 * suffix after it. The companion object keeps the toast, the last message and its time. The first
 * show call inflates and caches the toast. Later calls either show it again for the same message
 * or rewrite its text for a new one. showMessage goes through the context supplied by
 * BaseModuleImpl.
 */
package app.date

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import com.taltevan.base.BaseModuleImpl
import com.taltevan.base.R

class ToastManager private constructor() {
	companion object {
		private var toast: Toast? = null
		private var oldMsg: String? = null
		private var lastShowTime: Long = 0
		
		@SuppressLint("InflateParams")
		private fun buildToast(context: Context, message: String) {
			val view = LayoutInflater.from(context).inflate(R.layout.toast_custom_center_integral_layout, null)
			val text: TextView = view.findViewById(R.id.tv_toast_content)
			text.text = "+" + message + "积分"
			toast = Toast(context)
			toast!!.setDuration(Toast.LENGTH_SHORT)
			// Integer division runs before the multiply, so a 1080 px wide screen gives 1080/5*3 =
			// 648 px.
			view.minimumWidth = ScreenUtils.getScreenWidth() / 5 * 3
			toast!!.view = view
			toast!!.setGravity(Gravity.CENTER, 0, 0)
		}
		
		fun show(context: Context, message: String) {
			if (message.isEmpty()) {
				return
			}
			try {
				// The toast is built from whichever Context arrives first, and later calls reuse
				// it.
				toast?.also {
					val now: Long = System.currentTimeMillis()
					if (message == oldMsg) {
						if (now - lastShowTime > 0) {
							toast!!.show()
						}
					} else {
						oldMsg = message
						lastShowTime = now
						var text: TextView? = null
						// If the cached toast has no view, the text update is skipped, but the
						// toast is still shown.
						if (toast?.view != null) {
							text = toast!!.view!!.findViewById(R.id.tv_toast_content)
						}
						if (text != null) {
							text.text = "+" + message + "积分"
						}
						toast!!.show()
					}
				} ?: kotlin.run {
					oldMsg = message
					lastShowTime = System.currentTimeMillis()
					buildToast(context, message)
					toast!!.show()
				}
			} catch (e: java.lang.Exception) {
				// Failures from inflating or showing the toast are logged and then dropped, so
				// callers never see them.
				Logger.log(e.localizedMessage)
			}
		}
		
		fun showMessage(message: String) {
			val application: Context? = BaseModuleImpl.getInstance2().context
			// With no context available, nothing is shown.
			application?.also {
				show(application, message)
			}
		}
	}
}
