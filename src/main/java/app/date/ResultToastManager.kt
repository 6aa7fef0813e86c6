/*
 * Shows one reusable, centred result toast that holds the message text and an icon. The icon is
 * one of two drawables, chosen by whether the message contains a fixed substring. The companion
 * object keeps the toast, the last message and its time. The first show call inflates and caches
 * the toast. Later calls either show it again for an unchanged message or rewrite both its text
 * and its icon. showMessage uses the context supplied by BaseModuleImpl and does nothing when that
 * context is absent.
 */
package app.date

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.taltevan.base.BaseModuleImpl
import com.taltevan.base.R

/**
 * toast提示
 */
class ResultToastManager private constructor() {
	companion object {
		private var toast: Toast? = null
		private var oldMsg: String? = null
		private var lastShowTime: Long = 0
		
		/** The success icon for a message that reports success (contains 成功), else the failure icon. */
		private fun iconFor(message: String): Int =
			if (message.contains("成功")) R.drawable.icon_toast_sucess else R.drawable.icon_toast_failed

		@SuppressLint("InflateParams")
		private fun buildToast(context: Context, message: String) {
			val view = LayoutInflater.from(context).inflate(R.layout.base_toast_custom_center_layout, null)
			val text: TextView = view.findViewById(R.id.tv_toast_content)
			val imageView = view.findViewById<ImageView>(R.id.imageView_toast_result)
			text.text = message
			imageView.setImageResource(iconFor(message))
			toast = Toast(context)
			toast!!.setDuration(Toast.LENGTH_SHORT)
			// Integer division runs first, so a 1080 px wide screen gives a minimum width of
			// 1080/5*4 = 864 px.
			view.minimumWidth = ScreenUtils.getScreenWidth() / 5 * 4
			toast!!.view = view
			toast!!.setGravity(Gravity.CENTER, 0, 0)
		}
		
		fun show(context: Context, message: String) {
			if (message.isEmpty()) {
				return
			}
			try {
				// The toast is built from the first Context passed in, and later contexts are
				// ignored.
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
						var imageView: ImageView? = null
						// If the cached toast has no view, both lookups stay null and only show()
						// runs.
						if (toast?.view != null) {
							text = toast!!.view!!.findViewById(R.id.tv_toast_content)
							imageView = toast!!.view!!.findViewById(R.id.imageView_toast_result)
						}
						if (text != null) {
							text.text = message
						}
						// The icon is chosen again on each new message, so the reused view matches
						// the current text rather than the one it was built with.
						imageView?.setImageResource(iconFor(message))
						toast!!.show()
					}
				} ?: kotlin.run {
					oldMsg = message
					lastShowTime = System.currentTimeMillis()
					buildToast(context, message)
					toast!!.show()
				}
			} catch (e: java.lang.Exception) {
				// Exceptions are logged and dropped.
				Logger.log(e.localizedMessage)
			}
		}
		
		fun showMessage(message: String) {
			val application: Context? = BaseModuleImpl.getInstance2().context
			application?.also {
				show(application, message)
			}
		}
	}
}
