/*
 * Short toasts from anywhere: takes the application context from BaseModuleImpl (or the Context
 * passed in), skips empty text, and posts to the main thread when called from another thread.
 * Callers reach it directly or through the aliases instance, helper, toast and ToastMessenger.
 */
package app.date

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.annotation.StringRes
import com.taltevan.base.BaseModuleImpl

object ToastUtils3 {
    val instance: ToastUtils3 get() = this
    val helper: ToastUtils3 get() = this
    val toast: ToastUtils3 get() = this
    val ToastMessenger: ToastUtils3 get() = this

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    fun show(msg: String?) {
        val context = BaseModuleImpl.getInstance2().context ?: return
        showToast(context, msg)
    }

    fun show(@StringRes resId: Int) {
        val context = BaseModuleImpl.getInstance2().context ?: return
        showToast(context, context.getString(resId))
    }

    fun showToast(msg: String?) = show(msg)

    fun showToast(@StringRes resId: Int) = show(resId)

    fun showAppToast(msg: String?) = show(msg)

    /** The short form util.ToastUtils callers use (PDFViewActivity, ProjectFeedbackActivity). */
    fun d(msg: String?) = show(msg)

    fun showToast(context: Context, msg: String?) {
        if (msg.isNullOrEmpty()) return
        val appContext = context.applicationContext ?: context
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show()
        } else {
            mainHandler.post { Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show() }
        }
    }
}
