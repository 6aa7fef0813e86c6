/*
 * Screen helpers: screen size and status-bar height in pixels, dp-to-px conversion, showing and
 * hiding the soft keyboard for a view, and light/dark status-bar icons. Calls without a Context
 * read the display metrics of the system resources.
 */
package app.date

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager

class ScreenUtils private constructor() {
    companion object {
        /** The companion itself, for callers that write ScreenUtils.instance.xxx. */
        @JvmStatic
        val instance: Companion
            get() = this

        private fun metrics(context: Context? = null): DisplayMetrics =
            context?.resources?.displayMetrics ?: Resources.getSystem().displayMetrics

        @JvmStatic
        fun getScreenWidth(): Int = metrics().widthPixels

        @JvmStatic
        fun getScreenWidth(context: Context?): Int = metrics(context).widthPixels

        @JvmStatic
        fun screenWidth(): Int = getScreenWidth()

        @JvmStatic
        fun getScreenHeight(): Int = metrics().heightPixels

        @JvmStatic
        fun getScreenHeight(context: Context?): Int = metrics(context).heightPixels

        /** dp to px, rounded to the nearest pixel. */
        @JvmStatic
        fun dp2px(dp: Float): Int =
            (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics()) + 0.5f).toInt()

        @JvmStatic
        fun dp(dp: Float): Int = dp2px(dp)

        @JvmStatic
        fun getStatusBarHeight(context: Context?): Int {
            val res = context?.resources ?: Resources.getSystem()
            val id = res.getIdentifier("status_bar_height", "dimen", "android")
            return if (id > 0) res.getDimensionPixelSize(id) else dp2px(24f)
        }

        @JvmStatic
        fun showKeyboard(view: View?) {
            view ?: return
            view.requestFocus()
            val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
        }

        @JvmStatic
        fun hideKeyboard(view: View?) {
            view ?: return
            val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.hideSoftInputFromWindow(view.windowToken, 0)
        }

        @JvmStatic
        fun hideSoftInput(view: View?) = hideKeyboard(view)

        /** Dark status-bar icons when isDark is true (for light backgrounds), light icons otherwise. */
        @JvmStatic
        fun setStatusBarDarkMode(activity: Activity?, isDark: Boolean) {
            val decor = activity?.window?.decorView ?: return
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                var flags = decor.systemUiVisibility
                flags = if (isDark) {
                    flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                } else {
                    flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
                }
                decor.systemUiVisibility = flags
            }
        }
    }
}
