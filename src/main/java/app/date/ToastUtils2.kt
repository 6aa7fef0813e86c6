/*
 * Shows short centred toasts with a custom layout and reuses one Toast kept in companion state.
 * The first call inflates the layout and builds the Toast. Later calls either show it again for a
 * repeated message or swap in new text. showMessage serves callers that have no Context and takes
 * one from BaseModuleImpl.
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

class ToastUtils2 private constructor() {

    companion object {
        /**
         * Built once and then reused, so it keeps the Context passed on the first call.
         */
        private var mToast: Toast? = null

        private var mOldMsg: String? = null

        /**
         * Time in milliseconds when the shown text last changed.
         */
        private var mTextChangedTime: Long = 0

        @SuppressLint("InflateParams")
        private fun initToast(context: Context, msg: String) {
            val toastRoot =
                LayoutInflater.from(context)
                    .inflate(R.layout.nomal_toast_custom_center_layout, null)
            toastRoot.findViewById<TextView>(R.id.tv_toast_content).text = msg
            mToast = Toast(context)
            mToast!!.duration = Toast.LENGTH_SHORT
            mToast!!.view = toastRoot
            mToast!!.setGravity(Gravity.CENTER, 0, 0)
        }

        fun showToast(context: Context, msg: String) {
            if (msg.isEmpty()) {
                return
            }
            try {
                // 只有一条消息时
                if (mToast == null) {
                    mOldMsg = msg
                    mTextChangedTime = System.currentTimeMillis()
                    initToast(context, msg)
                    mToast!!.show()
                } else {
                    val newTime = System.currentTimeMillis()
                    // 有两条时间相隔时长
                    if (msg == mOldMsg) {
                        if (newTime - mTextChangedTime > 0) {
                            mToast!!.show()
                        }
                    } else { // 不相同消息
                        mOldMsg = msg
                        mTextChangedTime = newTime
                        // The text is replaced inside the view that initToast inflated, so no new
                        // Toast or layout is created.
                        mToast!!.view?.findViewById<TextView>(R.id.tv_toast_content)?.text = msg
                        mToast!!.show()
                    }
                }
            } catch (e: Exception) {
                Logger.error(e.localizedMessage)
            }
        }

        fun showMessage(msg: String) {
            val context: Context = BaseModuleImpl.getInstance().context ?: return
            showToast(context, msg)
        }
    }
}
